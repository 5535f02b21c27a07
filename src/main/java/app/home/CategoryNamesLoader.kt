/*
 * Returns the names of categories flagged as new, in ContentManager's order. Categories whose name
 * is null are dropped.
 */
package app.home

import com.velmerel.managers.ContentManager
import com.velmerel.model.Category
import kotlinx.coroutines.CoroutineScope

class CategoryNamesLoader : suspend (CoroutineScope) -> List<String> {
    override suspend fun invoke(scope: CoroutineScope): List<String> {
        return ContentManager.getCategories().filter { it.isNew }.mapNotNull(Category::name)
    }
}

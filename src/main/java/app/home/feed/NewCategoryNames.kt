package app.home.feed

import com.velmerel.managers.ContentManager
import kotlinx.coroutines.CoroutineScope

internal class NewCategoryNames : suspend (CoroutineScope) -> List<String> {

    override suspend fun invoke(p1: CoroutineScope): List<String> {
        // Categories with a null name are dropped; no new categories gives an empty list.
        return ContentManager.getCategories().filter { it.isNew }.mapNotNull { it.name }
    }
}

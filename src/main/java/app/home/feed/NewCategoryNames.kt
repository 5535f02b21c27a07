package app.home.feed

import com.velmerel.managers.ContentManager
import kotlinx.coroutines.CoroutineScope

internal class NewCategoryNames : suspend (CoroutineScope) -> List<String> {

    override suspend fun invoke(p1: CoroutineScope): List<String> {
        // Quotes with a null name are dropped; no new quotes gives an empty list.
        return ContentManager.getAllQuotes().filter { it.isNew }.mapNotNull { it.name }
    }
}

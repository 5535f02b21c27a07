package usecases

import app.collections.CollectionsManager
import com.velmerel.model.Collection
import com.velmerel.model.UserQuote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Puts a quote into the collection the user added to last, in one tap. */
class AddToCollectionUseCase {
    /** The collection the quote went into. */
    class Added(val collection: Collection)

    suspend fun isInCollection(quote: UserQuote): Boolean = withContext(Dispatchers.IO) {
        CollectionsManager.containsQuote(quote)
    }

    /**
     * Adds the quote to the last used collection; null when there is none yet, so the caller lets
     * the user pick one.
     */
    suspend fun add(quote: UserQuote): Added? = withContext(Dispatchers.IO) {
        val collection = CollectionsManager.getCurrentCollection() ?: return@withContext null
        CollectionsManager.updateCollection(collection.plusQuote(quote))
        Added(collection)
    }
}

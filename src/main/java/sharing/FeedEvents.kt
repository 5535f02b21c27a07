package sharing

import com.velmerel.model.UserQuote
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** What happened to a feed quote on another screen, for the feed to show when it is back. */
object FeedEvents {
    /** A quote of the feed was added to the collection titled [collectionTitle]. */
    class CollectionAdded(val quote: UserQuote, val collectionTitle: String)

    private val _events = MutableSharedFlow<CollectionAdded>(replay = 1)
    val events: SharedFlow<CollectionAdded> = _events.asSharedFlow()

    fun collectionAdded(quote: UserQuote, collectionTitle: String) {
        _events.tryEmit(CollectionAdded(quote, collectionTitle))
    }
}

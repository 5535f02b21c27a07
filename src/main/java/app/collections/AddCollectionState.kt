package app.collections

import com.velmerel.model.Collection
import com.velmerel.model.UserQuote

/**
 * What AddCollectionScreen opens with: the collection to edit (none for a new one), the quote a new
 * collection starts with, and where the screen was opened from.
 */
class AddCollectionState(
    val editCollection: Collection?,
    val addToCollection: UserQuote?,
    val from: String,
) {
    val collection: Collection? get() = editCollection

    /** The quote a new collection starts with, in the stored form of Collection.quotes. */
    val quote: String? get() = addToCollection?.toLegacyFormat()
}

/*
 * Renames the collection whose id is exactly "want-to-memorize" to a string resource read from the
 * context, and hands every other collection to CollectionProvider's default localizeCollection.
 */
package app.collections

import android.content.Context
import app.common.util.withLocale
import app.resources.ResourceIds
import com.velmerel.managers.ServiceLocator
import com.velmerel.model.Collection

class CollectionNameLocalizer(
    private val context: Context = ServiceLocator.context.withLocale()
) : CollectionProvider {

    private fun Collection.isWantToMemorize(): Boolean {
        return id == "want-to-memorize"
    }

    override fun localizeCollection(collection: Collection): Collection {
        return if (collection.isWantToMemorize()) {
            collection.copy(name = context.getString(ResourceIds.want_to_memorize_collection))
        } else {
            super.localizeCollection(collection)
        }
    }

    override fun localizeCollections(collections: List<Collection>): List<Collection> {
        // Each element passes through the override above, so the special name also applies to
        // collections inside lists.
        return collections.map { collection -> localizeCollection(collection) }
    }
}

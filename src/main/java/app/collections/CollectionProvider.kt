package app.collections

import com.velmerel.model.Collection

interface CollectionProvider {
    /**
     * By default the given collection is returned unchanged.
     */
    fun requireCollection(collection: Collection): Collection = collection
}

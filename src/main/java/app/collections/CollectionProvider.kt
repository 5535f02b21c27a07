/*
 * Hooks for localizing collections; both default to returning their input unchanged.
 */
package app.collections

import com.velmerel.model.Collection

interface CollectionProvider {
    fun localizeCollection(collection: Collection): Collection = collection

    fun localizeCollections(collections: List<Collection>): List<Collection> = collections
}

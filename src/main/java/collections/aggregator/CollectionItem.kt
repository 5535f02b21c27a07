/*
 * Pairs a collection with whether it is currently selected.
 */
package collections.aggregator

import com.velmerel.model.Collection

data class CollectionItem(
    val collection: Collection,
    val isSelected: Boolean,
)

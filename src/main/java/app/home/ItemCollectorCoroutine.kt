/*
 * Reports whether each batch is empty; a batch with one or more items yields false.
 */
package app.home

import app.actions.ItemBatch

/**
 * Collector body that returns true when the collected batch has no items.
 */
class ItemCollectorCoroutine {
    suspend fun invoke(item: ItemBatch): Boolean {
        return item.items.isEmpty()
    }

}

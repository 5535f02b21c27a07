/*
 * Keeps an ordered queue of feed popups in Compose snapshot state and exposes only its head as the
 * popup to show.
 */
package app.home.popups

import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateListOf
import app.util.Logger2

class FeedPopupState {
    private val queue = mutableStateListOf<FeedPopup>()
    /**
     * Re-reads the queue whenever the snapshot list changes, so readers of getCurrentPopup
     * recompose when the head changes.
     */
    private val popupState = derivedStateOf { firstQueuedPopup() }

    private fun firstQueuedPopup(): FeedPopup? {
        return queue.firstOrNull()
    }

    fun getCurrentPopup(): FeedPopup? = popupState.value

    fun removePopup(popup: FeedPopup) {
        queue.remove(popup)
        Logger2.log("FeedPopupState", "Remove $popup from queue")
    }

    fun addPopup(popup: FeedPopup) {
        // Duplicates are judged by equals, so re-adding an equal data popup or the same instance
        // is ignored.
        if (queue.contains(popup)) return
        Logger2.log("FeedPopupState", "Added $popup to queue")
        queue.add(popup)
    }
}

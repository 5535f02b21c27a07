/*
 * Keeps a first-in-first-out queue of feed popups in Compose snapshot state and exposes its head
 * as the popup to show. Composables that read currentPopup recompose when the head changes.
 */
package feed.popup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import app.common.util.logWithTag

class FeedPopupState {

    private val queue = mutableStateListOf<FeedPopup>()
    /**
     * A derived state only notifies readers when the head itself changes, so queueing a second
     * popup behind a shown one leaves currentPopup unchanged.
     */
    private val currentPopupState: State<FeedPopup?> = derivedStateOf { queue.firstOrNull() }

    val currentPopup: FeedPopup? get() = currentPopupState.value

    fun removePopup(popup: FeedPopup) {
        queue.remove(popup)
        logWithTag("FeedPopupState", "Remove $popup from queue")
    }

    fun addPopup(popup: FeedPopup) {
        // Equality decides duplicates, so adding GoalPopup twice queues it once.
        if (queue.contains(popup)) {
            return
        }
        logWithTag("FeedPopupState", "Added $popup to queue")
        queue.add(popup)
    }
}

/** A FeedPopupState kept across recompositions. */
@Composable
fun rememberPopupState(): FeedPopupState = remember { FeedPopupState() }

/*
 * Drives a press flash: only press interactions reach the timer, and each new press restarts it.
 */
package app.ui.tables

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * Sets [pressed] to true for 160 ms after each press interaction.
 */
internal suspend fun flashOnPress(
    interactions: Flow<Interaction>,
    pressed: MutableState<Boolean>,
) {
    // collectLatest cancels the running block on a new press, so presses at 0 and 100 ms keep
    // pressed true until 260 ms.
    WrappedFlow(interactions).collectLatest {
        pressed.value = true
        delay(160L)
        pressed.value = false
    }
}

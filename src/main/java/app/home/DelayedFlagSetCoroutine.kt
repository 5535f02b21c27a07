/*
 * Sets a single flag once, only after the 2000ms delay completes; cancelling the coroutine during
 * the delay leaves the flag unchanged.
 */
package app.home

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Waits 2000ms and then sets [tooltipDismissed] to true through
 * [setTooltipDismissed].
 */
private class DelayedFlagSetCoroutine(
    private val tooltipDismissed: MutableState<Boolean>,
) {
    suspend fun run() {
        delay(2000)
        tooltipDismissed.value = true
    }

}

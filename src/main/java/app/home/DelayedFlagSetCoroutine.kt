/*
 * Sets a single flag once, only after the 2000ms delay completes; cancelling the coroutine during
 * the delay leaves the flag unchanged.
 */
package app.home

import a1.q1_2
import kotlinx.coroutines.delay

/**
 * Waits 2000ms and then sets [tooltipDismissed] to true through
 * [setTooltipDismissed].
 */
private class DelayedFlagSetCoroutine(
    private val tooltipDismissed: q1_2<Boolean>,
) {
    suspend fun run() {
        delay(2000)
        setTooltipDismissed(tooltipDismissed, true)
    }

}

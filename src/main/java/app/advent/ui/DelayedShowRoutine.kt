/*
 * Waits 3000 ms, then sets the shared visibility state to true; cancellation during the wait
 * leaves it unset.
 */
package app.advent.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class DelayedShowRoutine(
    private val visibility: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(3000)
        visibility.value = true
    }
}

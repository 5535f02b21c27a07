/*
 * Waits two seconds in a coroutine, then sets a shared Compose boolean state to true so
 * recomposition can react.
 */
package app.home.feed

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class DelayedFlagContinuation(private val flag: MutableState<Boolean>) {

    suspend operator fun invoke(scope: CoroutineScope) {
        delay(2000L) // Wait for 2 seconds
        flag.value = true
    }
}

/*
 * Sets visibility to true only when show is true; when show is false the current value stays as it
 * is rather than being hidden.
 */
package app.advent.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class VisibilityRoutine(
    private val show: Boolean,
    private val visibility: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (show) {
            visibility.value = true
        }
    }
}

/*
 * Staggers a flash by index: it does nothing unless visible is set, then waits index × 50 ms and
 * springs flash to 1, so index 3 starts after 150 ms.
 */
package app.advent.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun DelayedFlashCoroutine(
    index: Int,
    flash: Animatable<Float, AnimationVector1D>,
    visible: MutableState<Boolean>
) {
    if (!isVisible(visible)) {
        return
    }
    delay(index * 50L)
    flash.animateTo(1.0f, spring(0.8f, 110.0f))
}

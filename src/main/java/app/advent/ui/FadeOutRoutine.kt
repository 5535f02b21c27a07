/*
 * Animates alpha from its current value down to 0 over 1100 ms using smoothEasing(), suspending
 * until done; starting another animation on the same Animatable cancels this one.
 */
package app.advent.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope

internal class FadeOutRoutine(
    private val alpha: Animatable<Float, AnimationVector1D>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        alpha.animateTo(
            0f,
            tween(
                1100,
                easing = smoothEasing(),
            ),
        )
    }
}

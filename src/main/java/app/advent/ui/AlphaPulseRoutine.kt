/*
 * Drives pulse up to 1 over 2600 ms on a fixed cubic-Bézier curve and suspends the caller until
 * the tween ends; SequenceRoutine launches it alongside its own alpha animation.
 */
package app.advent.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope

internal class AlphaPulseRoutine(
    private val pulse: Animatable<Float, AnimationVector1D>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        pulse.animateTo(
            1f,
            tween(
                2600,
                easing = CubicBezierEasing(0.30f, 0.00f, 0.20f, 1.0f),
            ),
        )
    }
}

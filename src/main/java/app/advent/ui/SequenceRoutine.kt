/*
 * Waits 1200 ms, then flashes alpha up to 1 and back to 0 while pulse animates alongside.
 */
package app.advent.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class SequenceRoutine(
    private val alpha: Animatable<Float, AnimationVector1D>,
    private val pulse: Animatable<Float, AnimationVector1D>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(1200)
        // launch returns at once, so the 2600 ms pulse overlaps alpha's 650 + 900 ms steps and may
        // still be running in the caller's scope after invoke returns.
        scope.launch { AlphaPulseRoutine(pulse).invoke(this) }
        alpha.animateTo(1f, tween(650, easing = standardEasing()))
        alpha.animateTo(
            0f,
            tween(
                900,
                easing = CubicBezierEasing(0.10f, 0.55f, 0.30f, 1.0f),
            ),
        )
    }
}

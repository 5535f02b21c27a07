/*
 * Animates alpha down to 0 over 1400 ms with quickEasing(), the same duration and curve
 * MediumFadeRoutine uses to raise it, so the two mirror each other.
 */
package app.advent.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope

internal class SlowFadeOutRoutine(
    private val alpha: Animatable<Float, AnimationVector1D>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        alpha.animateTo(
            0f,
            tween(
                1400,
                easing = quickEasing(),
            ),
        )
    }
}

/*
 * Animates alpha to 0.42 over 500 ms with smoothEasing(), so the element ends partly transparent
 * rather than hidden; the call returns only when the tween completes or is cancelled.
 */
package app.advent.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope

internal class HalfFadeRoutine(
    private val alpha: Animatable<Float, AnimationVector1D>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        alpha.animateTo(
            0.42f,
            tween(
                500,
                easing = smoothEasing(),
            ),
        )
    }
}

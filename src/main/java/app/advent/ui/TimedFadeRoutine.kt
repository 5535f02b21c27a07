/*
 * Animates alpha to 1 over a duration the caller gives in seconds, using the easing returned by
 * l0_2.e().
 */
package app.advent.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope
import y.l0_2

internal class TimedFadeRoutine(
    private val alpha: Animatable<Float, AnimationVector1D>,
    private val seconds: Double,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // toInt truncates the millisecond count, so 1.2345 s becomes 1234 ms.
        alpha.animateTo(
            1f,
            tween(
                (seconds * 1000).toInt(),
                easing = l0_2.e(),
            ),
        )
    }
}

/*
 * Waits 450 ms, then animates alpha to 1 over 300 ms with smoothEasing(); an uninterrupted call
 * lasts about 750 ms, and cancelling during the delay leaves alpha unchanged.
 */
package app.advent.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class ShortFadeRoutine(
    private val alpha: Animatable<Float, AnimationVector1D>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(450)
        alpha.animateTo(
            1f,
            tween(
                300,
                easing = smoothEasing(),
            ),
        )
    }
}

/*
 * Waits 150 ms, then animates alpha up to 1 over 800 ms with quickEasing(), so an uninterrupted
 * call takes about 950 ms in total.
 */
package app.advent.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class QuickFadeRoutine(
    private val alpha: Animatable<Float, AnimationVector1D>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(150)
        alpha.animateTo(
            1f,
            tween(
                800,
                easing = quickEasing(),
            ),
        )
    }
}

/*
 * Animates alpha up to 1 over 9000 ms with smoothEasing(); because animateTo suspends, any caller
 * awaiting this routine is held for the full nine seconds.
 */
package app.advent.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope

internal class LongFadeRoutine(
    private val alpha: Animatable<Float, AnimationVector1D>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        alpha.animateTo(
            1f,
            tween(
                9000,
                easing = smoothEasing(),
            ),
        )
    }
}

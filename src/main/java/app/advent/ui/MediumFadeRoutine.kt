/*
 * Animates alpha up to 1 over 1400 ms with quickEasing(), starting from whatever value alpha
 * holds, so a partly faded element covers less distance in the same time.
 */
package app.advent.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope

internal class MediumFadeRoutine(
    private val alpha: Animatable<Float, AnimationVector1D>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        alpha.animateTo(
            1f,
            tween(
                1400,
                easing = quickEasing(),
            ),
        )
    }
}

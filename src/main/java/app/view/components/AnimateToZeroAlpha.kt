/*
 * Suspends the caller while the given Animatable runs from its current value down to 0f.
 */
package app.view.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope
import y.F_2

internal class AnimateToZeroAlpha(private val animatable: Animatable<Float, AnimationVector1D>) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // animateTo returns only once the tween ends, or throws if another animation on the same
        // Animatable interrupts it.
        animatable.animateTo(0f, animationSpec = tween(1250, easing = F_2.d()))
    }
}

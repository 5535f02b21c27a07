/*
 * Animates a scale value toward 0.96 or 1.0, depending on what isPremiumCategory returns for
 * pauseInsets, and does nothing when isScaleAnimationEnabled returns false.
 */
package app.ui.tables

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.State

suspend fun scaleAnimationCoroutine(
    state: Animatable<Float, AnimationVector1D>,
    pauseInsets: State<Boolean>
) {
    if (!isScaleAnimationEnabled()) return
    // The move to 0.96 takes 280 ms and the move to 1.0 takes 340 ms, both starting at once.
    state.animateTo(
        targetValue = if (isPremiumCategory(pauseInsets)) 0.96f else 1.0f,
        animationSpec = tween(
            durationMillis = if (isPremiumCategory(pauseInsets)) 280 else 340,
            delayMillis = 0,
            easing = y.l0_2.f()
        )
    )
}

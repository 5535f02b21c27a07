/*
 * Animates the target back to 0 over 200 ms with motion easing, suspending meanwhile.
 */
package app.advent.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

private suspend fun ResetCoroutine(
    target: Animatable<Float, AnimationVector1D>
) {
    target.animateTo(0.0f, tween(200, easing = motionEasing()))
}

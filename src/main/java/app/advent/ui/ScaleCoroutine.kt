/*
 * Animates the target to 1 over 150 ms with motion easing, suspending until it finishes.
 */
package app.advent.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

private suspend fun ScaleCoroutine(
    target: Animatable<Float, AnimationVector1D>
) {
    target.animateTo(1.0f, tween(150, easing = motionEasing()))
}

/*
 * Animates the target to 0 over 350 ms with entry easing, suspending until done or cancelled.
 */
package app.advent.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

private suspend fun FadeOutCoroutine(
    target: Animatable<Float, AnimationVector1D>
) {
    target.animateTo(0.0f, tween(350, easing = entryEasing()))
}

/*
 * Animates the target to 0.4 over 350 ms with entry easing, dimming it only partly.
 */
package app.advent.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

private suspend fun FadeCoroutine(
    target: Animatable<Float, AnimationVector1D>
) {
    target.animateTo(0.4f, tween(350, easing = entryEasing()))
}

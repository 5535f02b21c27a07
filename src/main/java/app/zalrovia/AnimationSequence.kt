/*
 * Sets two 0-to-1 values from two show flags: showing the start fills it at once and fills or
 * springs the end, while hiding it resets both to zero.
 */
package app.zalrovia

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import app.ui.tables.ProgressIndicators
import y.l0_2

// Shows or hides the start and end values; once the start is shown, the end springs in.
suspend fun AnimationSequence(
    showStart: Boolean,
    startValue: Animatable<Float, AnimationVector1D>,
    showEnd: Boolean,
    endValue: Animatable<Float, AnimationVector1D>,
) {
    if (showStart) {
        startValue.snapTo(1f)
        if (showEnd) {
            endValue.snapTo(1f)
            return
        }
        // Skips the spring when the end value is already 1 or more.
        if (!(endValue.value < 1f)) return
        // Ensures a visible starting point: 0 becomes 0.05, while 0.4 stays 0.4.
        endValue.snapTo(maxOf(endValue.value, 0.05f))
        endValue.animateTo(1f, ProgressIndicators.springSpec(0.8, 0.15))
    } else {
        if (!showEnd) {
            // Only when both are hidden does the start fade over 300 ms, and this call suspends
            // until that finishes.
            startValue.animateTo(0f, tween(300, easing = l0_2.f()))
        }
        // Runs after any fade, so both values end at exactly 0.
        startValue.snapTo(0f)
        endValue.snapTo(0f)
    }
}

/*
 * Pulses a scale value over 140 ms, down to 0.8 or up to 1.5, then springs it back to 1.
 */
package app.quiz.toon

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import app.ui.tables.ProgressIndicators

internal suspend fun renderMood(payload: Animatable<Float, AnimationVector1D>, visual: Boolean) {
    payload.animateTo(
        if (visual) 0.8f else 1.5f,
        tween(140, easing = pulseEasing),
    )
    // This starts only after the tween ends, because animateTo suspends.
    payload.animateTo(1f, ProgressIndicators.bouncySpring(0.55, 0.3))
}

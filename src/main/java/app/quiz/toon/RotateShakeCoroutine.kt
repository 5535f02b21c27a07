/*
 * Gives a quick 60 ms nudge toward -5, or none when visual is false, then springs the value back
 * to 0.
 */
package app.quiz.toon

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import app.ui.tables.ProgressIndicators
import y.l0_2

internal suspend fun strikeIntro(payload: Animatable<Float, AnimationVector1D>, visual: Boolean) {
    payload.animateTo(
        if (visual) -5f else 0f,
        tween(60, easing = l0_2.e()),
    )
    payload.animateTo(0f, ProgressIndicators.bouncySpring(0.3, 0.7))
}

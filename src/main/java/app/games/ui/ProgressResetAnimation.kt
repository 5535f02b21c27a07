package app.games.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.SpringSpec

/**
 * Springs animatable to 360f, the value ProgressAnimation reaches when success equals total, and
 * suspends until done.
 */
internal suspend fun ProgressResetAnimation(animatable: Animatable<Float, *>) {

    animatable.animateTo(360f, SpringSpec(stiffness = 50f))

}

/*
 * Also settles at 1f like ScaleUpAnimation; only the spring arguments, 0.9 and 0.25, differ.
 */
package app.ui.tables

import androidx.compose.animation.core.Animatable

internal suspend fun ScaleDownAnimation(scaleAnimatable: Animatable<Float, *>) {
    scaleAnimatable.animateTo(
        targetValue = 1f,
        animationSpec = AnimationSpecs.spring(0.9, 0.25),
    )
}

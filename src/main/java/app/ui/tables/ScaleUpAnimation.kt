/*
 * Springs the animatable to 1f using AnimationSpecs.spring with arguments 0.4 and 0.5.
 */
package app.ui.tables

import androidx.compose.animation.core.Animatable

internal suspend fun ScaleUpAnimation(scaleAnimatable: Animatable<Float, *>) {
    scaleAnimatable.animateTo(
        targetValue = 1f,
        animationSpec = AnimationSpecs.spring(0.4, 0.5),
    )
}

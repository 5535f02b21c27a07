package app.view.components

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring

/**
 * The fast spring that selection colours move with.
 */
fun <T> getSelectionAnimationSpec(): AnimationSpec<T> = spring(stiffness = Spring.StiffnessMedium)

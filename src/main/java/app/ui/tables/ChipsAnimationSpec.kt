package app.ui.tables

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.ui.graphics.Color

/**
 * The colour animation of the chips when they are selected or deselected, the same spring as the
 * other selection animations.
 */
val ChipsAnimationSpec: AnimationSpec<Color> = spring(stiffness = Spring.StiffnessMedium)

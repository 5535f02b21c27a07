/*
 * Groups an action label's colors; disabled content defaults to content color at 0.2 alpha.
 */
package app.view.components

import androidx.compose.ui.graphics.Color

data class ActionLabelColors(
    val containerColor: Color,
    val contentColor: Color,
    val contentColorDisabled: Color = contentColor.copy(alpha = 0.2f),
)

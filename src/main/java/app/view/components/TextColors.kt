/*
 * Groups the body, detail, main menu divider and introduction text colors.
 */
package app.view.components

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Color

@Stable
data class TextColors(
    val textBodyColor: Color,
    val textDetailColor: Color,
    val textMainMenuDividerColor: Color,
    val textIntroductionColor: Color
)

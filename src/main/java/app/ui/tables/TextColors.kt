package app.ui.tables

import androidx.compose.ui.graphics.Color

/**
 * Represents the text colors.
 *
 * @property textBodyColor Text body color.
 * @property textDetailColor Text detail color.
 * @property textMainMenuDividerColor Text main menu divider color.
 * @property textIntroductionColor Text introduction color.
 */
data class TextColors(
    val textBodyColor: Color,
    val textDetailColor: Color,
    val textMainMenuDividerColor: Color,
    private val textIntroductionColor: Color,
)

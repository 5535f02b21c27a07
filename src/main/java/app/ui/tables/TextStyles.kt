package app.ui.tables

import androidx.compose.ui.text.TextStyle

/**
 * Four text styles with no defaults; every one must be supplied.
 */
data class TextStyles(
    val textDetailStyle: TextStyle,
    val textBodyStyle: TextStyle,
    val textMainMenuDividerStyle: TextStyle,
    val textIntroductionStyle: TextStyle
)

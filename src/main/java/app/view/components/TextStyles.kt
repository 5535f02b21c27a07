/*
 * Holds four text styles, for example the detail style used in ShareBanner's title.
 */
package app.view.components

import androidx.compose.ui.text.TextStyle

data class TextStyles(
    val textDetailStyle: TextStyle,
    val textBodyStyle: TextStyle,
    val textMainMenuDividerStyle: TextStyle,
    val textIntroductionStyle: TextStyle
)

/*
 * Pairs the style for typed text with the style for placeholder text.
 */
package app.view.components

import androidx.compose.ui.text.TextStyle

data class TextFieldStyles(
    val textStyle: TextStyle,
    val placeholderStyle: TextStyle
)

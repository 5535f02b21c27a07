package theme

import androidx.compose.ui.graphics.Color
import app.theme.Colors
import app.view.components.TextFieldColors

/**
 * The colours of a text field's parts that the theme sets: its icons.
 */
class FieldColors(val icon: Color)

fun Colors.fieldColors(): FieldColors = FieldColors(icon = iconSecondary)

/**
 * The colours of an input field: the line border, turning to the accent while focused, on the
 * input background, with placeholder and text colours.
 */
fun inputColors(colors: Colors): TextFieldColors = TextFieldColors(
    borderColor = colors.border,
    borderColorSelected = colors.accent,
    backgroundColor = colors.inputBackground,
    backgroundColorSelected = colors.inputBackground,
    placeholderColor = colors.placeholder,
    contentColor = colors.text
)

package theme

import androidx.compose.ui.graphics.Color
import app.theme.Colors

/**
 * The colours of a text field's parts that the theme sets: its icons.
 */
class FieldColors(val icon: Color)

fun Colors.fieldColors(): FieldColors = FieldColors(icon = iconSecondary)

package app.theme

import androidx.compose.runtime.Composable
import app.view.components.TextFieldColors

/**
 * The text fields' colours: the plain border and background while the field is empty or unfocused,
 * the selected ones once it is filled or focused.
 */
@Composable
fun Colors.chipColors(): TextFieldColors = TextFieldColors(
    borderColor = border,
    borderColorSelected = primary,
    backgroundColor = inputBackground,
    backgroundColorSelected = inputBackground,
    placeholderColor = tertiaryLabel,
    contentColor = primaryLabel
)

package theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import app.theme.Colors

/**
 * The colours of a card: its background and its border.
 */
class CardColors(val background: Color, val border: Color)

/**
 * The card colours of the theme's scheme, kept across recompositions while they stay the same.
 */
@Composable
fun rememberCardColors(colors: Colors, background: Color, border: Color): CardColors =
    remember(colors, background, border) { CardColors(background, border) }

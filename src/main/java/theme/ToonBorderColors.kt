package theme

import androidx.compose.ui.graphics.Color

/** The three colours of a toon outline: the fill inside it, its lit top edge and its shaded bottom. */
data class ToonBorderColors(val fill: Color, val highlight: Color, val shade: Color)

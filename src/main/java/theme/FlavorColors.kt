package theme

import androidx.compose.ui.graphics.Color
import app.theme.Colors

/** The colours that a flavour of the app gives its own pieces: the tint of its premium feature icons. */
class FlavorColors(val tint: Color)

/** The motivation flavour's colours in this scheme: its icons take the accent. */
fun Colors.motivation(): FlavorColors = FlavorColors(accent)

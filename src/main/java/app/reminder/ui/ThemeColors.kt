package app.reminder.ui

import androidx.compose.ui.graphics.Color

/**
 * Set of six colors; the fifth and sixth default to the first and second.
 */
class ThemeColors(
    val color1: Color,
    val color2: Color,
    val color3: Color,
    val color4: Color,
    val color5: Color=color1,
    val color6: Color=color2,
)

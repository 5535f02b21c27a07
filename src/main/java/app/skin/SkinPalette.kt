package app.skin

import app.theme.Colors

/** The colours of a persona, one set for light and one for dark appearance. */
class SkinPalette(val light: Colors, val dark: Colors) {
    fun colors(isDark: Boolean): Colors = if (isDark) dark else light
}

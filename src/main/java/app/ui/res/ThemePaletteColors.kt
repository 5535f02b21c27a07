package app.ui.res

import androidx.compose.ui.graphics.Color
import app.theme.Colors
import ui.theme.ColorSchemeKind

/** The tints of one palette for a light and a dark screen, and the shadow under it. */
class ThemePaletteColors(
    val lightColor: Color,
    val darkColor: Color,
    val shadowColor: Color,
)

/** The tints of the named palette [kind] of this scheme. */
fun Colors.themePaletteColors(kind: ColorSchemeKind): ThemePaletteColors {
    val paletteColors = palette(kind)
    return ThemePaletteColors(lightColor = paletteColors.content, darkColor = paletteColors.fill, shadowColor = paletteColors.shadow)
}

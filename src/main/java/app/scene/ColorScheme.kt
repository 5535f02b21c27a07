/*
 * Resolves palette colours from two schemes when constructed: five named palettes always come from
 * the light scheme, while the list below mixes main and accent colours from the current scheme.
 */
package app.scene

import androidx.compose.ui.graphics.Color
import ui.theme.ColorScheme2
import ui.theme.ColorSchemeKind
import ui.theme.themePaletteColors

private class ColorScheme(light: ColorScheme2, current: ColorScheme2) {
  /**
   * These five ignore the current scheme, so they depend only on the light one.
   */
  val mint   = themePaletteColors(light, ColorSchemeKind.Mint)
  val ink    = themePaletteColors(light, ColorSchemeKind.Ink)
  val sky    = themePaletteColors(light, ColorSchemeKind.Sky)
  val paper  = themePaletteColors(light, ColorSchemeKind.Paper)
  val butter = themePaletteColors(light, ColorSchemeKind.Butter)

  /** Butter, coral and mint colours from the current scheme. */
  val palette: List<Color> =
    listOf(
      themePaletteColors(current, ColorSchemeKind.Butter).main,
      themePaletteColors(current, ColorSchemeKind.Coral).accent,
      themePaletteColors(current, ColorSchemeKind.Mint).main
    )
}

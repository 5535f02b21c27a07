/*
 * Turns theme Colors into Android ARGB ints for the widget renderer's Canvas paints. Each
 * ColorSchemeKind entry is resolved once, at construction, into a Tone whose face, lip and ink
 * come from its fill, shadow and content colors. The named tone getters and toneFor read that map,
 * and getValue always finds its key because the map is built over all entries. Text, accent, track
 * and onAccent colors are converted the same way, and unsetColor is fixed white.
 */
package app.widget2

import androidx.compose.ui.graphics.toArgb
import app.theme.Colors
import app.theme.ThemeColors
import ui.theme.ColorSchemeKind

class WidgetPalette(colors: Colors = ThemeColors()) {
    data class Tone(
        val face: Int,
        val lip: Int,
        val ink: Int,
    )

    private val tonesByName: Map<ColorSchemeKind, Tone> =
        ColorSchemeKind.entries.associateWith { name ->
            val palette = colors.palette(name)
            Tone(
                face = palette.fill.toArgb(),
                lip = palette.shadow.toArgb(),
                ink = palette.content.toArgb(),
            )
        }

    val primaryTextColor: Int = colors.primaryText.toArgb()
    val secondaryTextColor: Int = colors.secondaryText.toArgb()
    val accentColor: Int = colors.accent.toArgb()
    val unsetColor: Int = android.graphics.Color.WHITE
    val litColor: Int = colors.accent.toArgb()
    val strokeColor: Int = colors.onAccent.toArgb()
    val pendingColor: Int = colors.track.toArgb()

    val butterTone: Tone
        get() = toneFor(ColorSchemeKind.Butter)

    val coralTone: Tone
        get() = toneFor(ColorSchemeKind.Coral)

    val mintTone: Tone
        get() = toneFor(ColorSchemeKind.Mint)

    val paperTone: Tone
        get() = toneFor(ColorSchemeKind.Paper)

    val skyTone: Tone
        get() = toneFor(ColorSchemeKind.Sky)

    fun toneFor(name: ColorSchemeKind): Tone {
        return tonesByName.getValue(name)
    }
}

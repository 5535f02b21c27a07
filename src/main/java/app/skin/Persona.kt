package app.skin

import app.res.R
import app.theme.DarkColors
import app.theme.ThemeColors

/**
 * A skin of the skins picker. Its [name] is the skin name that SkinManager stores and loads
 * (skins/<name>.json); [id] is the value analytics get.
 */
enum class Persona(
    val id: String,
    val title: Int,
    val description: Int,
    val fontLabel: Int,
    val shapeLabel: Int,
    private val lightPaletteLabel: Int,
    private val darkPaletteLabel: Int,
    /** The corner radius of the skin's cards, in dp. */
    val cornerRadius: Int,
    val palette: SkinPalette,
) {
    MINIMALIST(
        "minimalist",
        R.string.skin_minimalist_title,
        R.string.skin_minimalist_description,
        R.string.skin_minimalist_font,
        R.string.skin_minimalist_shape,
        R.string.skin_minimalist_palette_light,
        R.string.skin_minimalist_palette_dark,
        14,
        SkinPalette(ThemeColors(), DarkColors()),
    );

    fun paletteLabel(isDark: Boolean): Int = if (isDark) darkPaletteLabel else lightPaletteLabel

    companion object {
        /** The persona saved under [name] (see SkinManager.setSkin), MINIMALIST when none is. */
        fun of(name: String?): Persona = entries.firstOrNull { it.name == name } ?: MINIMALIST
    }
}

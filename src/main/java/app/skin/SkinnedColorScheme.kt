package app.skin

import androidx.compose.ui.graphics.Color
import ui.theme.ColorScheme

/**
 * [base] under [skin] for the light or dark appearance ([isDark]). A skin gives its colours by
 * name, and ColorScheme's slots carry numbers only, so no slot can be matched to a skin key: every
 * colour comes from [base].
 */
class SkinnedColorScheme(
    base: ColorScheme,
    private val skin: SkinConfig,
    private val isDark: Boolean
) : ColorScheme by base {

    /** The colour the skin gives [key] in this appearance, or null when it gives none. */
    fun skinColor(key: String): Color? = skin.brush(key, isDark)
}

/** The skin's colour for [key], or [Color.Unspecified] when the scheme has no skin or the skin gives none. */
private fun ColorScheme.skinColor(key: String): Color =
    (this as? SkinnedColorScheme)?.skinColor(key) ?: Color.Unspecified

val ColorScheme.textPrimary: Color get() = skinColor("textPrimary")

val ColorScheme.brandPrimary: Color get() = skinColor("brandPrimary")

val ColorScheme.widgetBackground: Color get() = skinColor("widgetBackground")

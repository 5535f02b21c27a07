/*
 * Wraps a TextStyles so that every style it exposes is the base style with the skin's font family
 * swapped in, reading base again on each access.
 */
package app.skin

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import app.theme.TextStyles

/**
 * [base] in the skin's font: the font name is resolved through [findFont] when a style is first
 * read; a skin without a font, or a name with no font resource, keeps [base]'s fonts.
 */
class SkinnedTypography(
    private val base: TextStyles,
    private val skin: SkinConfig,
    private val findFont: (String) -> Int?,
) : TextStyles {

    /**
     * Resolved once on first use and then cached, null included. findFont runs only when the skin
     * names a font, and a name it can't map stays unresolved for this object's life.
     */
    private val fontFamily: FontFamily? by lazy {
        skin.font?.let(findFont)?.let { FontFamily(Font(it)) }
    }

    /**
     * copy changes only the font family. With no family, the base style itself is returned.
     */
    private fun TextStyle.skinned(): TextStyle = fontFamily?.let { copy(fontFamily = it) } ?: this

    /**
     * When a font is set, each getter builds a fresh copy on every read.
     */
    override val displayLarge: TextStyle get() = base.displayLarge.skinned()
    override val displayMedium: TextStyle get() = base.displayMedium.skinned()
    override val displaySmall: TextStyle get() = base.displaySmall.skinned()
    override val headlineLarge: TextStyle get() = base.headlineLarge.skinned()
    override val headlineMedium: TextStyle get() = base.headlineMedium.skinned()
    override val headlineSmall: TextStyle get() = base.headlineSmall.skinned()
    override val titleLarge: TextStyle get() = base.titleLarge.skinned()
    override val titleMedium: TextStyle get() = base.titleMedium.skinned()
    override val titleSmall: TextStyle get() = base.titleSmall.skinned()
    override val bodyLarge: TextStyle get() = base.bodyLarge.skinned()
    override val bodyMedium: TextStyle get() = base.bodyMedium.skinned()
    override val bodySmall: TextStyle get() = base.bodySmall.skinned()
    override val labelLarge: TextStyle get() = base.labelLarge.skinned()
    override val labelMedium: TextStyle get() = base.labelMedium.skinned()
    override val labelSmall: TextStyle get() = base.labelSmall.skinned()
}

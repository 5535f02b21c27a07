package com.velmerel.view.themes.editor

import android.content.Context
import app.common.util.ColorSpec
import app.common.util.toColorInt
import com.velmerel.model.Theme
import themeeditor.ThemeColors

/** Builds the older editor's text-mode options for a theme, and the colour values it offers. */
object ThemeEditorFactory {

    /** The theme's font, text colour and shadow colour, each with its values; the theme's own value comes first when the lists lack it. */
    fun create(context: Context, theme: Theme): ThemeOptions {
        val themeColors = ThemeColors.resolve(theme, context)
        val palette = buildColorOptions(context)
            .filterIsInstance<ThemeEditorDetailOption.ColorOption>()
            .map { createColorOption(it.color, context, false) }
        val font = theme.font.orEmpty()
        return ThemeOptions(
            theme = theme,
            options = listOf(
                ThemeEditorOption.Font(font),
                ThemeEditorOption.Color(themeColors.text),
                ThemeEditorOption.ShadowColor(themeColors.shadow),
            ),
            fonts = (buildFontOptions(font) + ThemeEditorDetailOption.FontListOption).toMutableList(),
            colors = (listOf(createColorOption(themeColors.text, context, false)) + palette).distinct().toMutableList(),
            shadowColors = (listOfNotNull(themeColors.shadow?.let { createShadowColorOption(it, context, false) }) + palette)
                .distinct().toMutableList(),
        )
    }

    /**
     * A colour value as the carousels hold it (a colour int), outlined by a colour that stands out:
     * with [checkLuminance] any light colour gets the palette's default outline, else only white.
     */
    fun createColorOption(color: ColorSpec, context: Context, checkLuminance: Boolean) =
        ThemeEditorDetailOption.ColorOption(ColorSpec.Computed(color.toColorInt(context)), color.resolveColorOption(context, checkLuminance))

    /** A shadow's values are colours of the same form as the text's. */
    fun createShadowColorOption(color: ColorSpec, context: Context, checkLuminance: Boolean) =
        createColorOption(color, context, checkLuminance)
}

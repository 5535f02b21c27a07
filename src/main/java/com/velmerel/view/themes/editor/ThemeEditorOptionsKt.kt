/*
 * Builds the theme editor's colour and font picker options. Colours come from the
 * theme_editor_colors string array, and resolveColorOption gives each one a substitute colour
 * where needed. ThemeEditorOptions.create and buildFontOptions put the theme's current value first
 * when the loaded list lacks it.
 */
package com.velmerel.view.themes.editor

import android.content.Context
import app.common.util.ColorSpec
import app.common.util.isDarkColor
import app.common.util.toColorInt
import app.common.util.serialize
import app.content.MediaType2
import app.resources.R
import com.velmerel.model.Theme
import com.velmerel.managers.FontsManager
import com.velmerel.managers.ServiceLocator
import theme2.ColorPalette

fun buildColorOptions(context: Context): List<ThemeEditorDetailOption> {
    // Each ColorOption keeps the loaded colour as its first argument; only the second argument is
    // substituted, so "#FFFFFF" stays the value but is paired with the palette default.
    return loadColorValues(context).map { colorSpec ->
        ThemeEditorDetailOption.ColorOption(colorSpec, colorSpec.resolveColorOption(context))
    }
}

/** The older editor's background colours: the theme's own colour goes first when it is not among them. */
object ThemeEditorOptions {
    fun create(context: Context, theme: Theme): List<ThemeEditorDetailOption> {
        val options = buildColorOptions(context)
        // current is set only for a colour-type background, and its value then comes from
        // getBackgroundColorValue rather than from backgroundTheme itself.
        val current = theme.backgroundTheme?.takeIf { it.type == MediaType2.color }
            ?.let { theme.getBackgroundColorValue() }
            ?.let { ThemeEditorDetailOption.ColorOption(it, it.resolveColorOption(context)) }
        return if (current == null || current in options) options else listOf(current) + options
    }
}

private fun loadColorValues(context: Context): List<ColorSpec> {
    return context.resources.getStringArray(R.array.theme_editor_colors).map { ColorSpec.Hex(it) }
}

// Replaces colors that would not stand out (white, or not dark when checking luminance) with the palette default.
fun ColorSpec.resolveColorOption(context: Context, checkLuminance: Boolean = false): ColorSpec {
    if (!checkLuminance) {
        return if (listOf("#FFFFFF", "#FFFFFFFF").contains(serialize())) {
            ColorSpec.Computed(ColorPalette.INSTANCE.defaultColor())
        } else {
            this
        }
    }
    // With the luminance check, the white test is skipped: any colour that isDarkColor rejects,
    // white included, becomes the palette default.
    return if (!isDarkColor(toColorInt(context))) {
        ColorSpec.Computed(ColorPalette.INSTANCE.defaultColor())
    } else {
        this
    }
}

/**
 * The default fontsManager is looked up only when no argument is passed; if no provider is
 * registered, the cast fails at call time.
 */
fun buildFontOptions(
    currentFont: String = "",
    fontsManager: FontsManager = ServiceLocator.getProviders()[FontsManager::class]?.value as FontsManager
): List<ThemeEditorDetailOption> {
    val currentFontValue = fontsManager.findFont(currentFont)
    val availableFontsValue = fontsManager.availableFonts()
    // The current font goes first when it is not among the available fonts.
    val fontsList = if (!availableFontsValue.contains(currentFontValue)) {
        listOf(currentFontValue) + availableFontsValue
    } else {
        availableFontsValue
    }
    // filterNotNull drops null entries from either source before each font becomes a
    // TextFontOption.
    return fontsList
        .asSequence()
        .filterNotNull()
        .map { ThemeEditorDetailOption.TextFontOption(it) }
        .toList()
}

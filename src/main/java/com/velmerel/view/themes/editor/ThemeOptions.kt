package com.velmerel.view.themes.editor

import android.content.Context
import com.velmerel.model.Theme
import themeeditor.ThemeColors

/**
 * The text mode's options for [theme] and the values each offers: the fonts, ending with the entry
 * that opens the font list, and a colour palette each for the text and its shadow. A value picked
 * outside the carousels joins them, first.
 */
class ThemeOptions(
    private val theme: Theme,
    options: List<ThemeEditorOption>,
    private val fonts: MutableList<ThemeEditorDetailOption>,
    private val colors: MutableList<ThemeEditorDetailOption>,
    private val shadowColors: MutableList<ThemeEditorDetailOption>,
) {
    private val options = options.toMutableList()

    fun allOptions(): List<ThemeEditorOption> = options.toList()

    fun detailsOf(option: ThemeEditorOption): List<ThemeEditorDetailOption> = listFor(option).toList()

    /** Puts [option] in the place of the option of its kind. */
    fun replaceOption(option: ThemeEditorOption) {
        val index = options.indexOfFirst { it::class == option::class }
        if (index >= 0) options[index] = option
    }

    /** Adds a value picked outside the carousels (a font of the list, a colour of the picker) first among its kind's values. */
    fun setDetail(context: Context, detail: ThemeEditorDetailOption) {
        val lists = when (detail) {
            is ThemeEditorDetailOption.TextFontOption -> listOf(fonts)
            is ThemeEditorDetailOption.ColorOption -> listOf(colors, shadowColors)
            else -> emptyList()
        }
        lists.filter { detail !in it }.forEach { it.add(0, detail) }
        if (detail is ThemeEditorDetailOption.TextFontOption) replaceOption(ThemeEditorOption.Font(detail.font.name))
    }

    /** The index of the theme's current value among [option]'s values (0 when it is not among them). */
    fun positionOf(option: ThemeEditorOption, themeColors: ThemeColors): Int {
        val list = listFor(option)
        val index = when (option) {
            is ThemeEditorOption.Font -> list.indexOfFirst { it is ThemeEditorDetailOption.TextFontOption && it.font.name == theme.font }
            is ThemeEditorOption.Color -> list.indexOf(ThemeEditorDetailOption.ColorOption(themeColors.text))
            is ThemeEditorOption.ShadowColor -> themeColors.shadow?.let { list.indexOf(ThemeEditorDetailOption.ColorOption(it)) } ?: 0
        }
        return index.coerceAtLeast(0)
    }

    private fun listFor(option: ThemeEditorOption) = when (option) {
        is ThemeEditorOption.Font -> fonts
        is ThemeEditorOption.Color -> colors
        is ThemeEditorOption.ShadowColor -> shadowColors
    }
}

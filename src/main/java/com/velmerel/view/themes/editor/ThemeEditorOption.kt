package com.velmerel.view.themes.editor

import androidx.annotation.StringRes
import app.common.util.ColorSpec
import com.velmerel.motivation.R

/** An option of the older editor's text mode, with the theme's value for it; its values are [ThemeEditorDetailOption]s. */
sealed class ThemeEditorOption {
    @StringRes
    abstract fun label(): Int

    data class Font(val font: String) : ThemeEditorOption() {
        override fun label() = R.string.theme_editor_font
    }

    data class Color(val color: ColorSpec) : ThemeEditorOption() {
        override fun label() = R.string.make_theme_text_color
    }

    data class ShadowColor(val color: ColorSpec?) : ThemeEditorOption() {
        override fun label() = R.string.make_theme_shadow_color
    }
}

package com.velmerel.view.themes.editor

import app.content.TextAlignment
import app.content.FontSize
import app.content.ScaleLevel
import app.common.util.ColorSpec
import app.common.util.serialize
import com.velmerel.model.Font

sealed class ThemeEditorDetailOption {
    data class TextStrokeOption(val stroke: ScaleLevel) : ThemeEditorDetailOption()

    data class TextSizeOption(val sizeType: FontSize, val sizeValue: Int) :
        ThemeEditorDetailOption()

    data class TextFontOption(val font: Font) : ThemeEditorDetailOption()

    /** The last of the older editor's font values: it opens the font list instead of being a font. */
    data object FontListOption : ThemeEditorDetailOption()
    /**
     * strokeColor falls back to color when it is not given.
     */
    data class ColorOption(val color: ColorSpec, val strokeColor: ColorSpec = color) :
        ThemeEditorDetailOption() {

        /**
         * Equality uses only the hex form of color, so options that differ only in strokeColor
         * count as equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ColorOption) return false

            // Compare colors by their hex string representation
            return color.serialize() == other.color.serialize()
        }

        /**
         * Hashes the same hex string as equals, so equal options hash alike.
         */
        override fun hashCode(): Int {
            return color.serialize().hashCode()
        }
    }

    data class TextAlignmentOption(val alignment: TextAlignment) :
        ThemeEditorDetailOption()

    /** The text's opacity (0 to 1); analytics get it rounded to [precision] decimals. */
    data class TextOpacity(val opacity: Float, val precision: Int) : ThemeEditorDetailOption()
}

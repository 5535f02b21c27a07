/*
 * Keeps the editor's current text style as Compose snapshot state, so composables that read color,
 * fontName, alignment, stroke or screen recompose when those values change. The constructor seeds
 * the four style values, and after that only applyTheme replaces them, all together.
 */
package app.editor

import androidx.compose.runtime.mutableStateOf
import app.common.util.ColorSpec
import app.content.ScaleLevel
import app.content.TextAlignment
import theme.ThemeDetail
import theme.toAlignment
import theme.toColor
import theme.toStrokeSize

class TextStyleState2(
    textColor: ColorSpec,
    font: String,
    alignment: TextAlignment,
    stroke: ScaleLevel,
) {

    private val screenState = mutableStateOf(StyleCategory.Default)
    var screen: StyleCategory
        get() = screenState.value
        set(value) {
            screenState.value = value
        }

    var color: ColorSpec
        get() = colorState.value
        private set(value) {
            colorState.value = value
        }
    private val colorState = mutableStateOf(textColor)

    var fontName: String
        get() = fontNameState.value
        private set(value) {
            fontNameState.value = value
        }
    private val fontNameState = mutableStateOf(font)

    var alignment: TextAlignment
        get() = alignmentState.value
        private set(value) {
            alignmentState.value = value
        }
    /**
     * Here alignment means the constructor parameter, not the property, so the state starts with
     * the value passed in.
     */
    private val alignmentState = mutableStateOf(alignment)

    var stroke: ScaleLevel
        get() = strokeState.value
        private set(value) {
            strokeState.value = value
        }
    private val strokeState = mutableStateOf(stroke)

    /**
     * A theme with no font sets fontName to an empty string; the other three values come from
     * ThemeDetail conversion functions.
     */
    fun applyTheme(theme: ThemeDetail) {
        color = theme.toColor()
        fontName = theme.font ?: ""
        alignment = theme.toAlignment()
        stroke = theme.toStrokeSize()
    }
}

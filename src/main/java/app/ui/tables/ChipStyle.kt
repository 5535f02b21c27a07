/*
 * Holds nine fixed chip colors and turns a selected flag into an animated color for background,
 * border, icon and text. Each composable getter picks the selected or plain color and hands it as
 * the target to animateColorAsState, using the shared fast spring of selections (getSelectionAnimationSpec). A
 * change of the flag therefore yields a State that moves toward the new color instead of jumping.
 * Equality and hashing cover all nine colors, so two styles built from the same colors compare
 * equal.
 */
package app.ui.tables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.animation.animateColorAsState
import app.view.components.getSelectionAnimationSpec

/**
 * Represents the colors used by a text chip in different states.
 *
 * @property borderColor Border color used by the chip.
 * @property borderColorSelected Border color used by the chip when selected.
 * @property textColor Text color used by the chip.
 * @property textColorSelected Text color used by the chip when selected.
 * @property textColorDeselected Text color used by the chip when not selected.
 * @property backgroundColor Background color used by the chip.
 * @property backgroundColorSelected Background color used by the chip when selected.
 * @property iconColor Icon color of the chip.
 * @property iconColorSelected Icon color of the chip when selected.
 */
class ChipStyle(
    borderColor: Color,
    borderColorSelected: Color,
    textColor: Color,
    textColorSelected: Color,
    textColorDeselected: Color,
    backgroundColor: Color,
    backgroundColorSelected: Color,
    iconColor: Color,
    iconColorSelected: Color,
) {

    /**
     * The public borderColor and backgroundColor properties hold the unselected colors, while the
     * same-named functions below take a flag and return an animated State. Callers choose between
     * them by whether they pass an argument.
     */
    val borderColor = borderColor
    val borderColorSelected = borderColorSelected
    /**
     * The text and icon colors are private and are reached only through the animated getters,
     * equals, hashCode and toString.
     */
    private val textColor = textColor
    private val textColorSelected = textColorSelected
    private val textColorDeselected = textColorDeselected
    val backgroundColor = backgroundColor
    private val backgroundColorSelected = backgroundColorSelected
    private val iconColor = iconColor
    private val iconColorSelected = iconColorSelected
    /**
     * Represents the background color of the chip depending on the selected state.
     *
     * @param selected Whether the chip is selected.
     */
    @Composable
    fun backgroundColor(selected: Boolean): State<Color> {
        // With selected true the target is backgroundColorSelected, and with false it is
        // backgroundColor. This must be called from a composable context because of the
        // annotation.
        return animateColorAsState(
            targetValue = if (selected) backgroundColorSelected else backgroundColor,
            animationSpec = getSelectionAnimationSpec(),
            label = "background_color",
        )
    }
    /**
     * Represents the border color of the chip depending on the selected state.
     *
     * @param selected Whether the chip is selected.
     */
    @Composable
    fun borderColor(selected: Boolean): State<Color> {
        // The same pattern as the background getter applies here: borderColorSelected when
        // selected, otherwise the plain borderColor property.
        return animateColorAsState(
            targetValue = if (selected) borderColorSelected else borderColor,
            animationSpec = getSelectionAnimationSpec(),
            label = "border_color",
        )
    }
    /**
     * Represents the icon color of the chip depending on the selected state.
     *
     * @param selected Whether the chip is selected.
     */
    @Composable
    fun iconColor(selected: Boolean): State<Color> {
        // The icon color follows the same pattern: iconColorSelected when selected, otherwise
        // iconColor.
        return animateColorAsState(
            targetValue = if (selected) iconColorSelected else iconColor,
            animationSpec = getSelectionAnimationSpec(),
            label = "icon_color",
        )
    }
    /**
     * Represents the text color of the chip depending on the selected state.
     *
     * @param selected Whether the chip is selected.
     */
    @Composable
    fun textColor(selected: Boolean): State<Color> {
        return animateColorAsState(
            targetValue = if (selected) textColorSelected else textColorDeselected,
            animationSpec = getSelectionAnimationSpec(),
            label = "text_color",
        )
    }

    /**
     * Identity returns true at once, and any other type, null included, is unequal. Otherwise the
     * nine colors are compared in declaration order, returning false at the first mismatch.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChipStyle) return false
        if (borderColor != other.borderColor) return false
        if (borderColorSelected != other.borderColorSelected) return false
        if (textColor != other.textColor) return false
        if (textColorSelected != other.textColorSelected) return false
        if (textColorDeselected != other.textColorDeselected) return false
        if (backgroundColor != other.backgroundColor) return false
        if (backgroundColorSelected != other.backgroundColorSelected) return false
        if (iconColor != other.iconColor) return false
        if (iconColorSelected != other.iconColorSelected) return false
        return true
    }

    /**
     * This folds the same nine colors that equals checks, so equal styles always hash alike. With
     * two fields of hashes 3 and 5 the result would be 31*3+5 = 98, so reordering fields changes
     * the value. Int overflow simply wraps.
     */
    override fun hashCode(): Int {
        var result = borderColor.hashCode()
        result = 31 * result + borderColorSelected.hashCode()
        result = 31 * result + textColor.hashCode()
        result = 31 * result + textColorSelected.hashCode()
        result = 31 * result + textColorDeselected.hashCode()
        result = 31 * result + backgroundColor.hashCode()
        result = 31 * result + backgroundColorSelected.hashCode()
        result = 31 * result + iconColor.hashCode()
        result = 31 * result + iconColorSelected.hashCode()
        return result
    }

    /**
     * Every color is listed by name, including the private ones, so logged output shows the whole
     * style.
     */
    override fun toString(): String {
        return "TextChipColors(borderColor=$borderColor, borderColorSelected=$borderColorSelected, textColor=" +
            "$textColor, textColorSelected=$textColorSelected, textColorDeselected=$textColorDeselected" +
            ", backgroundColor=$backgroundColor, backgroundColorSelected=$backgroundColorSelected, iconColor=" +
            "$iconColor, iconColorSelected=$iconColorSelected)"
    }

}

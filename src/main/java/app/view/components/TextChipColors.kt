package app.view.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

/**
 * Represents the colors used by a text chip in different states.
 *
 * @param backgroundColor the background color when not selected
 * @param borderColor the border color when not selected
 * @param textColor the text color when not selected
 * @param textColorSelected the text color when selected
 * @param borderColorSelected the border color when selected
 * @param backgroundColorSelected the background color when selected
 */
@Stable
data class TextChipColors(
    val borderColor: Color,
    val borderColorSelected: Color,
    val textColor: Color,
    val textColorSelected: Color,
    val textColorDeselected: Color,
    val backgroundColor: Color,
    val backgroundColorSelected: Color,
    val iconColor: Color,
    val iconColorSelected: Color
) {
    /**
     * Each color function returns an animated State that moves toward the selected or unselected
     * color with the shared selection spec. It must be called from composition; the label names
     * the animation in tooling.
     */
    @Composable
    fun textColor(selected: Boolean): State<Color> {
        return animateColorAsState(
            targetValue = if (selected) textColorSelected else textColor,
            animationSpec = getSelectionAnimationSpec(),
            label = "text_color"
        )
    }

    @Composable
    fun borderColor(selected: Boolean): State<Color> {
        return animateColorAsState(
            targetValue = if (selected) borderColorSelected else borderColor,
            animationSpec = getSelectionAnimationSpec(),
            label = "border_color"
        )
    }

    @Composable
    fun backgroundColor(selected: Boolean): State<Color> {
        return animateColorAsState(
            targetValue = if (selected) backgroundColorSelected else backgroundColor,
            animationSpec = getSelectionAnimationSpec(),
            label = "background_color"
        )
    }

    @Composable
    fun iconColor(selected: Boolean): State<Color> {
        return animateColorAsState(
            targetValue = if (selected) iconColorSelected else iconColor,
            animationSpec = getSelectionAnimationSpec(),
            label = "icon_color"
        )
    }
}

/*
 * Groups a text field's colours and turns the focus flag into animated border and background
 * colours. Each state moves between the plain and selected colour using sizeSpec, so a change of
 * focus fades rather than jumps.
 */
package app.view.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

data class TextFieldColors(
    val borderColor: Color,
    val borderColorSelected: Color,
    val backgroundColor: Color,
    val backgroundColorSelected: Color,
    val placeholderColor: Color,
    val contentColor: Color
) {
    /**
     * Must be called from composition because animateColorAsState is composable; the label names
     * the animation in tooling.
     */
    @Composable
    fun borderColorState(isFocused: Boolean): State<Color> {
        return animateColorAsState(
            targetValue = if (isFocused) borderColorSelected else borderColor,
            animationSpec = sizeSpec,
            label = "border_color"
        )
    }

    @Composable
    fun backgroundColorState(isFocused: Boolean): State<Color> {
        return animateColorAsState(
            targetValue = if (isFocused) backgroundColorSelected else backgroundColor,
            animationSpec = sizeSpec,
            label = "background_color"
        )
    }
}

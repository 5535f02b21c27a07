/*
 * Holds a text field's colors and animates the background and border between their normal and
 * selected values; placeholderColor and contentColor are used as they are.
 */
package app.ui.tables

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
     * Flipping selected starts a fade toward the other color using fadeTweenSpec, and the returned
     * State updates on each frame until the fade ends.
     */
    @Composable
    fun backgroundColor(selected: Boolean): State<Color> =
        animateColorAsState(
            targetValue = if (selected) backgroundColorSelected else backgroundColor,
            animationSpec = fadeTweenSpec,
            label = "background_color"
        )

    @Composable
    fun borderColor(selected: Boolean): State<Color> =
        animateColorAsState(
            targetValue = if (selected) borderColorSelected else borderColor,
            animationSpec = fadeTweenSpec,
            label = "border_color"
        )
}

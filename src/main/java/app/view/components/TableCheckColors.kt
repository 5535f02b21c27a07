/*
 * Pairs the text color used when selected with the one used otherwise.
 */
package app.view.components

import androidx.compose.ui.graphics.Color

data class TableCheckColors(
    val selectedTextColor: Color,
    val unselectedTextColor: Color
)

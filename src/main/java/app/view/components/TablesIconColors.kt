/*
 * Pairs iconColor with indicatorColor, which is private to this class.
 */
package app.view.components

import androidx.compose.ui.graphics.Color

data class TablesIconColors(
    val iconColor: Color,
    private val indicatorColor: Color,
)

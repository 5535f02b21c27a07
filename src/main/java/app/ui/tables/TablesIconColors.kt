/*
 * Pairs an icon's color with the color of its indicator, passed together.
 */
package app.ui.tables

import androidx.compose.ui.graphics.Color

 data class TablesIconColors(
    val iconColor: Color,
    val indicatorColor: Color
)

/*
 * Holds a position plus a width and height; no behavior.
 */
package app.scene

import androidx.compose.ui.geometry.Offset

class PlacedRect(
    val position: Offset,
    val width: Float,
    val height: Float
)

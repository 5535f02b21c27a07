/*
 * Writes a composable's window bounds into shared state each time its position is reported, so
 * readers of painterState see the latest rectangle.
 */
package app.themes

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow

internal class LayoutCoordinatesHandler(
    private val painterState: MutableState<Rect>,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        painterState.value = coordinates.boundsInWindow()
    }
}

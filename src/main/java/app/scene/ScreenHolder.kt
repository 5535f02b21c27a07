/*
 * Holds a viewport page, Compose state for a rectangle and an active flag (writes recompose
 * readers), and replaceable size and draw callbacks.
 */
package app.scene

import androidx.compose.ui.geometry.Rect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.drawscope.DrawScope

class ScreenHolder(
    val page: ViewportState,
) {
    var mode by mutableStateOf(Rect.Zero)
    var active by mutableStateOf(false)
    var sizeProvider: () -> Float = { 1f }
    var content: DrawScope.(ContentScope) -> Unit = {}
}

package app.scene

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Rect

/** Holds a viewport together with an observable rectangle. */
class ViewportState(
    val viewport: OffsetHolder
) {
    /**
     * Starts as Rect.Zero. Each assignment notifies Compose readers of state.
     */
    var state: Rect by mutableStateOf(Rect.Zero)
}

package app.scene

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Path

/**
 * An outline path paired with its bounding box.
 */
private class OutlineBox(
    val outline: Path,
    val box: Rect,
)

package picker

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/**
 * Hands the swatch that stands centred, and its position, to [onColorSelected] each time the colour
 * carousel comes to rest after a drag, fling or tap; a scroll that [helper] still has to snap is not
 * at rest yet.
 */
class ColorPickerScrollListener(
    private val helper: SnapHelper,
    private val onColorSelected: (View, Int) -> Unit
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) return
        val layoutManager = recyclerView.layoutManager ?: return
        val view = helper.findSnapView(layoutManager) ?: return
        onColorSelected(view, layoutManager.getPosition(view))
    }
}

package picker

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/**
 * Hands the swatch that stands centred, and its position, to [onColorSelected] each time the colour
 * carousel comes to rest after a drag, fling or tap; a swatch that [helper] still has to move to the
 * centre is not at rest yet.
 */
class ColorPickerScrollListener(
    private val helper: SnapHelper,
    private val onColorSelected: (View, Int) -> Unit
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        val layoutManager = recyclerView.layoutManager ?: return
        val view = helper.findSnapView(layoutManager) ?: return
        if (helper.calculateDistanceToFinalSnap(layoutManager, view)?.any { it != 0 } == true) return
        onColorSelected(view, layoutManager.getPosition(view))
    }
}

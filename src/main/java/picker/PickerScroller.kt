package picker

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/** Scrolls a picker so that an item stands in its middle, where [SnapHelper] snaps it. */
object PickerScroller {
    fun scrollToView(picker: SnapHelper, recyclerView: RecyclerView, view: View) {
        val layoutManager = recyclerView.layoutManager ?: return
        val distance = picker.calculateDistanceToFinalSnap(layoutManager, view) ?: return
        recyclerView.smoothScrollBy(distance[0], distance[1])
    }

    /** Brings the item at [position] into view, then to the middle once it is laid out. */
    fun scrollToPosition(picker: SnapHelper, recyclerView: RecyclerView, position: Int) {
        recyclerView.scrollToPosition(position)
        recyclerView.post {
            recyclerView.layoutManager?.findViewByPosition(position)?.let { scrollToView(picker, recyclerView, it) }
        }
    }
}

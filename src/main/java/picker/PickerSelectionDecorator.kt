package picker

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/**
 * Reports the item a picker comes to rest on (the one [picker] snaps to its middle) to
 * [onSelected], once for each new position until [clear].
 */
class PickerSelectionDecorator(
    private val picker: SnapHelper,
    private val onSelected: (View, Int) -> Unit,
) : RecyclerView.OnScrollListener() {
    private var selected = RecyclerView.NO_POSITION

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        val layoutManager = recyclerView.layoutManager ?: return
        val view = picker.findSnapView(layoutManager) ?: return
        val position = layoutManager.getPosition(view)
        if (position == selected) return
        selected = position
        onSelected(view, position)
    }

    /** Forgets the last position, so the next rest is reported (the picker's items have changed). */
    fun clear() {
        selected = RecyclerView.NO_POSITION
    }
}

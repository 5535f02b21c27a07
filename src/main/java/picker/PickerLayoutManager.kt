package picker

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/** Lays a picker's items out in a horizontal row and snaps the one nearest the middle to it. */
class PickerLayoutManager : LinearSnapHelper() {
    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        recyclerView?.layoutManager = LinearLayoutManager(recyclerView?.context, RecyclerView.HORIZONTAL, false)
        super.attachToRecyclerView(recyclerView)
    }
}

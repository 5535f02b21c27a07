package picker

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Space between the colour carousel's swatches, and room at both ends so the first and last can stand centred. */
class ColorPickerSpacing : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = (8 * view.resources.displayMetrics.density).toInt()
        val edge = ((parent.width - view.layoutParams.width) / 2).coerceAtLeast(space)
        val position = parent.getChildAdapterPosition(view)
        outRect.left = if (position == 0) edge else space
        outRect.right = if (position == state.itemCount - 1) edge else space
    }
}

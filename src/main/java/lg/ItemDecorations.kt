package lg

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

/** Space between a list's rows: [vertical] below each row but the last, [horizontal] on both sides. */
class ItemSpacingDecoration(private val vertical: Int = 0, private val horizontal: Int = 0) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val last = parent.getChildAdapterPosition(view) == state.itemCount - 1
        outRect.set(horizontal, 0, horizontal, if (last) 0 else vertical)
    }
}

/** Space below each row; the screens name it space, spacing, bottomSpacing or verticalSpacing. */
class SpacingItemDecoration(space: Int = 0, spacing: Int = 0, bottomSpacing: Int = 0, verticalSpacing: Int = 0) :
    RecyclerView.ItemDecoration() {
    private val gap = maxOf(space, spacing, bottomSpacing, verticalSpacing)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = gap
    }
}

/** The platform's divider line between rows, in [orientation] (0 horizontal, 1 vertical list). */
class DividerDecoration(context: Context, orientation: Int) :
    DividerItemDecoration(context, if (orientation == 0) VERTICAL else HORIZONTAL)

/** A list's rows with no extra space (the divider draws between them). */
class DefaultItemDecoration : RecyclerView.ItemDecoration()

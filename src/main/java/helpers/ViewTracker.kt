package helpers

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows [view] (the divider under a screen's bar) while the list is scrolled away from its top,
 * and hides it again at the top. release() lets go of the view.
 */
class ViewTracker(view: View) : RecyclerView.OnScrollListener() {
    private var view: View? = view

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        view?.visibility = if (recyclerView.canScrollVertically(-1)) View.VISIBLE else View.INVISIBLE
    }

    fun release() {
        view = null
    }
}

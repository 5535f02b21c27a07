package picker

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velmerel.utils.hide
import com.velmerel.utils.show

/**
 * Keeps the shadow beside a picker's search button (at the picker's start) to when items have
 * scrolled under the button.
 */
class SearchButtonController(private val searchButton: View, private val dropShadow: View) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (searchButton.alpha > 0f && recyclerView.canScrollHorizontally(-1)) dropShadow.show() else dropShadow.hide()
    }
}

package picker

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Shows [dropShadow] while swatches of the carousel pass under [searchButton], which stands over its start. */
class SearchButtonScrollListener(
    private val searchButton: View,
    private val dropShadow: View
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val underButton = (0 until recyclerView.childCount)
            .any { recyclerView.left + recyclerView.getChildAt(it).left < searchButton.right }
        dropShadow.visibility = if (underButton) View.VISIBLE else View.GONE
    }
}

/*
 * Each page is a TextView built on demand with its title and added to the container. That view is
 * also the page's key: isViewFromObject matches it by identity, and destroyItem removes it.
 */
package adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter

/** The reverse trial's pages, one title each. */
class ReverseTrialPagerAdapter(private val titles: List<String>, private val context: Context) : PagerAdapter() {

    override fun getCount() = titles.size

    override fun isViewFromObject(view: View, item: Any) = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        TextView(context).apply {
            text = titles[position]
            container.addView(this)
        }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
}

/*
 * Pages a ViewPager through plain centred TextViews, one per review string. Each page's object is
 * the TextView itself, which is why isViewFromObject compares by identity and destroyItem removes
 * that same view.
 */
package di

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter

/** The users' reviews the older onboarding's welcome pages through (OnboardingSplashFragment), one a page. */
class ReviewsAdapter(private val reviews: List<String>, private val context: Context) : PagerAdapter() {
    override fun getCount() = reviews.size

    override fun isViewFromObject(view: View, item: Any) = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        TextView(context).apply {
            text = reviews[position]
            gravity = Gravity.CENTER
            container.addView(this)
        }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}

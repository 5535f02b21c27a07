/*
 * Marks a category as new when its createdAt, read as epoch seconds, falls inside a range that
 * ends now and by default spans the remote-configured number of days.
 */
package app.badge

import app.common.util.DateRange
import app.common.util.DateUtils
import com.velmerel.managers.RemoteConfigHelper
import com.velmerel.model.Category
import java.util.Date

class NewBadgeFilter(
    private val days: Int = RemoteConfigHelper.getLong("category_new_badge_range").toInt(),
    private val range: DateRange = DateRange(
        DateUtils.minusDays(Date(), days),
        Date()
    )
) {

    fun isNew(category: Category): Boolean {
        val timestamp = category.createdAt ?: return false
        return range.contains(Date(timestamp.toLong() * 1000))
    }
}

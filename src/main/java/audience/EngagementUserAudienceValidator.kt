/*
 * Checks how many days lie between the stored open date and now against the test's engagement
 * range and its min and max bounds.
 */
package audience

import app.common.util.DateUtils
import app.content.ComparisonOperator
import app.schedule2.DateProvider
import com.velmerel.managers.SettingsManager
import com.velmerel.model.ABTestRemote

class EngagementUserAudienceValidator(
    private val settingsManager: SettingsManager = SettingsManager,
    private val dateProvider: DateProvider = DateProvider.defaultInstance()
) : ModelFilter {

    override fun getKey(): String = "EngagementUserAudienceValidator"

    override fun matches(abTest: ABTestRemote): Boolean {
        // A missing or unparseable open date lets the test through rather than excluding the user.
        val dateOpen = settingsManager.getDateOpen() ?: return true
        val parsedDate = DateUtils.parseDate(dateOpen, "dd-MM-yyyy") ?: return true
        val currentDate = dateProvider.now()
        val daysFromApp = DateUtils.daysBetween(parsedDate, currentDate)
        // "less" needs at least the min days and "more" at most the max days. The bound each
        // operator reads must be set, or !! throws. Example: 10 days with between min 7 and max 14
        // passes; with "more" and max 5 it fails.
        return when (abTest.lastEngagementRange) {
            ComparisonOperator.less -> {
                val requiredDays = abTest.minDaysSinceLastAppEngagement!!
                daysFromApp >= requiredDays
            }
            ComparisonOperator.more -> {
                val requiredDays = abTest.maxDaysSinceLastAppEngagement!!
                daysFromApp <= requiredDays
            }
            ComparisonOperator.between -> {
                val minDays = abTest.minDaysSinceLastAppEngagement!!
                val maxDays = abTest.maxDaysSinceLastAppEngagement!!
                daysFromApp <= maxDays && daysFromApp >= minDays
            }
            else -> true
        }
    }
}

/*
 * Checks how many days lie between the install date and now against the test's first-session range
 * and its min and max bounds.
 */
package audience

import app.common.util.DateUtils
import app.content.ComparisonOperator
import app.schedule2.DateProvider
import com.velmerel.managers.SettingsManager
import com.velmerel.model.ABTestRemote

class RecurringUserAudienceValidator(
    private val settingsManager: SettingsManager = SettingsManager,
    private val dateProvider: DateProvider = DateProvider.defaultInstance()
) : ModelFilter {

    override fun getKey(): String = "RecurringUserAudienceValidator"

    override fun matches(abTest: ABTestRemote): Boolean {
        // The install date is read as yyyyMMdd; if it cannot be parsed, the test matches anyone.
        val firstSession = DateUtils.parseDate(settingsManager.getInstallDate(), "yyyyMMdd") ?: return true
        val currentDate = dateProvider.now()
        val daysFromFirstSession = DateUtils.daysBetween(firstSession, currentDate)
        // "less" needs at least the min days and "more" at most the max days, and the bound each
        // one reads must be set, or !! throws. Example: installed 30 days ago with "more" and max
        // 14 gives 30 <= 14, so the test does not match.
        return when (abTest.firstSessionRange) {
            ComparisonOperator.less -> {
                val requiredDays = abTest.minDaysSinceFirstSession!!
                daysFromFirstSession >= requiredDays
            }
            ComparisonOperator.more -> {
                val requiredDays = abTest.maxDaysSinceFirstSession!!
                daysFromFirstSession <= requiredDays
            }
            ComparisonOperator.between -> {
                val minDays = abTest.minDaysSinceFirstSession!!
                val maxDays = abTest.maxDaysSinceFirstSession!!
                daysFromFirstSession <= maxDays && daysFromFirstSession >= minDays
            }
            else -> true
        }
    }
}

package trial

import com.velmerel.managers.SettingsManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The reverse trial's days, from its state in the settings: the day it started ("yyyyMMdd"), or
 * "reverseTrialUsed" once the plan was bought. It grants nothing: the premium checks read the
 * purchases alone.
 */
object ReverseTrialManager {
    /** The reverse trial lasts a week. */
    private const val TRIAL_DAYS = 7L

    private fun daysSinceStart(): Long? = SettingsManager.getReverseTrialState()
        ?.let { runCatching { SimpleDateFormat("yyyyMMdd", Locale.US).parse(it) }.getOrNull() }
        ?.let { TimeUnit.MILLISECONDS.toDays(Date().time - it.time) }

    fun daysLeft(): Int = (TRIAL_DAYS - (daysSinceStart() ?: 0L)).coerceIn(0L, TRIAL_DAYS).toInt()

    fun isTrialOver(): Boolean =
        SettingsManager.getReverseTrialState() == "reverseTrialUsed" || (daysSinceStart() ?: 0L) >= TRIAL_DAYS
}

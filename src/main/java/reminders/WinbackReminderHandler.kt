package reminders

import android.content.Context
import com.velmerel.managers.AnalyticsManager

/** The winback reminder notification, as the paywalls it opens see it. */
object WinbackReminderHandler {

    /** Records that the reminder was opened, as its showing is recorded when it is posted. */
    fun onReminderOpened(context: Context) {
        AnalyticsManager.trackEventWithPair("App Notifications - Opened", "type" to "WinbackReminder")
    }
}

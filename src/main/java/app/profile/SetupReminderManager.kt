package app.profile

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.edit
import com.velmerel.managers.QuoteSyncer
import java.util.Calendar
import com.velmerel.managers.RemindersManager

/**
 * Drives the Profile setup card: whether the reminders card should show, when it was dismissed,
 * and whether the widgets screen was opened. State is persisted in its own preferences file.
 */
object SetupReminderManager {

    /**
     * Renaming these orphans values already stored on devices.
     */
    private const val PREFS_NAME = "profile_pending_setup"
    private const val KEY_WIDGETS_OPENED = "widgets_opened"
    private const val KEY_REMINDERS_DISMISSED_AT = "reminders_card_dismissed_at"

    // --- State readers ---

    fun areRemindersBlocked(context: Context): Boolean =
        !RemindersManager.canScheduleExactAlarms(context) || !NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * True only while the opened flag is set and no quotes widget exists. Adding a widget hides it
     * without clearing the flag.
     */
    fun wereWidgetsOpened(context: Context): Boolean =
        getPrefs(context).getBoolean(KEY_WIDGETS_OPENED, false) && !QuoteSyncer.hasWidgetsInstalled(context)

    // --- Actions (the only writers) ---

    fun markWidgetsOpened(context: Context) {
        // core-ktx edit applies asynchronously, but readers in this process see the new value
        // right away.
        getPrefs(context).edit { putBoolean(KEY_WIDGETS_OPENED, true) }
    }

    // --- Shown/hidden decision ---

    /**
     * The reminders card is visible when reminders are blocked and it wasn't dismissed on the
     * same calendar day as [now].
     */
    fun shouldShowReminders(context: Context, now: Long = System.currentTimeMillis()): Boolean =
        areRemindersBlocked(context) &&
            !isSameDay(getPrefs(context).getLong(KEY_REMINDERS_DISMISSED_AT, 0L), now)

    /**
     * Persist that the user dismissed the reminders card at [time]; it stays hidden for the rest of
     * that calendar day (see [shouldShowReminders]).
     */
    fun setRemindersDismissedAt(context: Context, time: Long = System.currentTimeMillis()) {
        getPrefs(context).edit { putLong(KEY_REMINDERS_DISMISSED_AT, time) }
    }

    // Both timestamps count as the same day if they fall on the same calendar day (local tz);
    // a non-positive first timestamp means "never".
    fun isSameDay(first: Long, second: Long): Boolean {
        // 0 is the default stored value, so a card that was never dismissed shows whenever
        // reminders are blocked.
        if (first <= 0L) return false
        val cal = Calendar.getInstance().apply { timeInMillis = first }
        val other = Calendar.getInstance().apply { timeInMillis = second }
        // Uses the default time zone at call time, so 23:59 and 00:01 the next day differ. A time
        // zone change can move the day boundary.
        return cal.get(Calendar.YEAR) == other.get(Calendar.YEAR) &&
            cal.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR)
    }

    private fun getPrefs(context: Context) =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
}

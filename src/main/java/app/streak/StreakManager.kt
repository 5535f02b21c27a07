/*
 * Keeps the user's daily streak in shared preferences and advances, freezes, restores or resets it
 * as the app is opened. The streak is stored as one JSON string, while the previous streak, the
 * highest total reached and the bottom-sheet flag each live under their own key. Every write of
 * the streak also raises the stored maximum, rewrites the previous value and refreshes the streak
 * widgets. checkStreakOnOpen compares today with the last streak date to choose an update, and
 * scheduleReminders reads that date to set three exact alarms for a broadcast receiver.
 */
package app.streak

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.core.content.edit
import app.common.util.PendingIntentFlags
import app.common.util.daysBetween
import app.common.util.formatDate
import app.common.util.logWithTag
import app.common.util.now
import app.common.util.plusUnits
import app.common.util.recordException
import app.common.util.scheduleExactAlarm
import app.common.util.toLocalDateTime
import app.common.util.withTime
import app.serialization.getDefaultJson
import app.util.AppInstallChecker
import com.velmerel.managers.WidgetManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.receivers.SparringReceiver
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

object StreakManager {
    /**
     * Resolved again on each access, so every property read or write goes to whatever preferences
     * AppInstallChecker returns for the locator's context.
     */
    private val prefs: SharedPreferences
        get() = AppInstallChecker.getPreferences(ServiceLocator.context)

    /**
     * True only when both the show and reminder preferences are on; each defaults to true when
     * unset.
     */
    val isStreakPromptEnabled: Boolean
        get() {
            return when {
                "motivation" in listOf("lk") -> false
                else -> isShowEnabled && isReminderEnabled
            }
        }

    /**
     * Highest totalStreakDays ever written through the streak setter, 0 until the first write;
     * restoreStreakDays uses it when asked for -1 days.
     */
    var maxStreakReached: Int
        get() {
            return prefs.getInt("streak_max_reached", 0)
        }
        set(value) {
            prefs.edit {
                putInt("streak_max_reached", value)
            }
        }

    /**
     * Decoded afresh on every read, so code that reads streak several times sees any writes made
     * in between.
     */
    var streak: Streak
        get() {
            return try {
                // A missing key makes requireNotNull throw, which lands in the catch below just
                // like a decode failure.
                val string = requireNotNull(prefs.getString("streak", null))
                val json = getDefaultJson()
                // The previousStreak inside the JSON is ignored; the separately stored integer
                // always wins.
                json.decodeFromString<Streak>(string).copy(previousStreak = previousStreak)
            } catch (e: Exception) {
                e.recordException()
                // Unset or unreadable data falls back to a default streak that keeps only the
                // stored previous value.
                Streak(previousStreak = previousStreak)
            }
        }
        set(value) {
            // Only ever raises the maximum, so restoring or resetting to a smaller streak leaves
            // it untouched.
            if (value.totalStreakDays() > maxStreakReached) {
                maxStreakReached = value.totalStreakDays()
            }
            previousStreak = value.previousStreak

            prefs.edit {
                val json = getDefaultJson()
                val jsonString = json.encodeToString(value)
                putString("streak", jsonString)
            }
            // The widget refresh runs asynchronously and is not awaited, so it may finish after
            // the setter returns.
            GlobalScope.launch {
                WidgetManager.refreshStreaksWidgets(ServiceLocator.context)
            }
        }

    var previousStreak: Int
        get() {
            return prefs.getInt("streak_previous", 0)
        }
        set(value) {
            prefs.edit {
                putInt("streak_previous", value)
            }
        }

    var isShowBottomSheet: Boolean
        get() {
            return prefs.getBoolean("streak_show_bottom_sheet", false)
        }
        set(value) {
            prefs.edit {
                putBoolean("streak_show_bottom_sheet", value)
            }
        }

    val isReminderEnabled : Boolean
        get() {
            return when {
                "motivation" in listOf("lk") -> false
                else -> prefs.getBoolean("streaks_reminder_enabled", true)
            }
        }

    /**
     * A stored null yields an empty string rather than null; an unset key gives "positive".
     */
    val reminderSound: String
        get() {
            return prefs.getString("streaks_reminder_sound", "positive") ?: ""
        }

    val isShowEnabled: Boolean
        get() {
            return when {
                "motivation" in listOf("lk") -> false
                else -> prefs.getBoolean("streaks_show_enabled", true)
            }
        }

    fun setReminderEnabled(value: Boolean) {
        prefs.edit {
            putBoolean("streaks_reminder_enabled", value)
        }
    }

    fun setReminderSound(value: String) {
        prefs.edit {
            putString("streaks_reminder_sound", value)
        }
    }

    fun setShowEnabled(value: Boolean) {
        prefs.edit {
            putBoolean("streaks_show_enabled", value)
        }
    }

    /**
     * The old total must be read before the new streak is written, because the streak getter
     * copies the stored previous value into every result.
     */
    fun resetStreak() {
        val currentPrevious = streak.totalStreakDays()
        previousStreak = currentPrevious

        val today = now()
        streak = Streak(
            streak = 1,
            streaks = listOf(StreakStatus.Completed),
            usedFreezes = 0,
            date = today,
            previousStreak = currentPrevious
        )
        isShowBottomSheet = true
    }

    /**
     * Splits a day count into 30-day rounds plus a remainder; -1 means restore the highest total
     * reached.
     */
    fun restoreStreakDays(days: Int) {
        var totalDays = if (days == -1) maxStreakReached else days
        var round = totalDays / 30
        var realDays = totalDays % 30

        // Exact multiples of 30 become a full final round instead of an empty one: 60 gives round
        // 2 and 0 days, adjusted to round 1 and 30 days, while 45 gives round 1 and 15 days.
        if (realDays == 0 && round > 0) {
            round -= 1
            realDays = 30
        }

        val today = now()
        isShowBottomSheet = true
        streak = Streak(realDays, round = round, date = today, previousStreak = previousStreak)
    }

    fun scheduleReminders(context: Context) {
        // The epoch date marks a streak that has never been set, so no reminders are scheduled.
        if (streak.date == Date(0)) {
            return
        }

        /* Reminders for the day after the last streak date, depending on the hour it was set. */
        var nextDate = if (streak.date.toLocalDateTime().hour in (19..23)) {
            streak.date.plusUnits(TimeUnit.DAYS, 1L).withTime(8, 0)
        } else {
            streak.date.plusUnits(TimeUnit.DAYS, 1L)
        }
        // For a last date at 21:30 the morning alarm falls the next day at 08:00 and this one the
        // next day at 21:30; for 10:00 they become 10:00 and 19:00 the next day.
        var nextNigthDate = if (streak.date.toLocalDateTime().hour in (0..18)) {
            streak.date.plusUnits(TimeUnit.DAYS, 1L).withTime(19, 0)
        } else {
            streak.date.plusUnits(TimeUnit.DAYS, 1L)
        }

        // Falls one day after the night reminder, for a streak that would be lost if still not
        // continued.
        val endOfDayDate = nextNigthDate.plusUnits(TimeUnit.DAYS, 1L)

        // Each alarm has its own request code, so rescheduling replaces only the alarm of the same
        // kind.
        scheduleAlarm(
            context = context,
            date = nextDate,
            requestCode = 2147483644,
            action = "com.velmerel.reminders.DAILY_STREAKS_NOTIFICATION"
        )

        scheduleAlarm(
            context = context,
            date = nextNigthDate,
            requestCode = 2147483642,
            action = "com.velmerel.reminders.DAILY_NIGHT_STREAKS_NOTIFICATION"
        )

        scheduleAlarm(
            context = context,
            date = endOfDayDate,
            requestCode = 2147483641,
            action = "com.velmerel.reminders.LOST_STREAKS_NOTIFICATION"
        )
    }

    fun addFreezes(freezes: Int) {
        val currentStreak = streak
        val today = now()
        // Each frozen day is recorded before today's completion, so the list grows by freezes plus
        // one.
        val newStreaks = currentStreak.streaks + List(freezes) { StreakStatus.Freezed } + StreakStatus.Completed
        // The counter wraps after 30: a streak of 30 becomes 1 and the round advances by one,
        // while 12 becomes 13 in the same round.
        val newStreak = if (currentStreak.streak + 1 <= 30) currentStreak.streak + 1 else 1
        val newRound = if (currentStreak.streak + 1 <= 30) currentStreak.round else currentStreak.round + 1

        streak = currentStreak.copy(
            streak = newStreak,
            streaks = newStreaks,
            usedFreezes = currentStreak.usedFreezes + freezes,
            round = newRound,
            date = today
        )
    }

    fun checkStreakOnOpen() {
        // Let's be sure the streak is setup with Completed.
        if (streak.date.time != 0L && streak.streak > 0 && streak.streaks.isEmpty()) {
            // Back-fills the status list for stored streaks that carry a count but no day
            // statuses.
            streak = streak.copy(
                streaks = List(streak.streak) { StreakStatus.Completed }
            )
        }

        val currentStreak = streak
        val today = now()
        // Read once into currentStreak, so all branches below judge the same snapshot; a gap of 0
        // or a negative gap matches no branch and changes nothing.
        val daysSinceStreak = today.daysBetween(currentStreak.date)
        when {
            // Next day after the last streak date, or no streak yet.
            daysSinceStreak == 1 || currentStreak.date == Date(0) -> {
                val newStreak = if (currentStreak.streak + 1 <= 30) currentStreak.streak + 1 else 1
                val newRound = if (currentStreak.streak + 1 <= 30) currentStreak.round else currentStreak.round + 1
                // Used freezes reset each time the counter lands on a multiple of 10: going from 9
                // to 10 clears them.
                val isFreezeIncremented = newStreak % 10 == 0

                streak = currentStreak.copy(
                    streak = newStreak,
                    streaks = currentStreak.streaks + StreakStatus.Completed,
                    usedFreezes = if (isFreezeIncremented) 0 else currentStreak.usedFreezes,
                    round = newRound,
                    date = today
                )

                isShowBottomSheet = true
            }
            // Days were missed but the streak can still be recovered.
            daysSinceStreak > 0 && currentStreak.canRecoverStreak() -> {
                // Reached only for gaps above one day; the streak is left unchanged here and only
                // the sheet is flagged, while addFreezes is the method in this object that fills
                // such a gap.
                isShowBottomSheet = true
            }
            // Multiple days since the last streak date. User lost the streak and can't recover.
            daysSinceStreak > 1 && !currentStreak.canRecoverStreak() -> {
                // Without a way to recover, the old total becomes the previous streak and a new
                // streak of one completed day starts today.
                resetStreak()
            }
        }
    }

    private fun scheduleAlarm(
        context: Context,
        date: Date,
        requestCode: Int,
        action: String
    ) {
        // The action string tells the receiver which of the three reminders fired.
        val intent = Intent(context, SparringReceiver::class.java).setAction(action)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // FLAG_UPDATE_CURRENT reuses an existing pending intent for this request code and intent,
        // updating its contents instead of creating a second one.
        val reminderReceiverIntent = PendingIntent.getBroadcast(
            context, requestCode, intent, PendingIntentFlags.mutable(PendingIntent.FLAG_UPDATE_CURRENT)
        )
        // Cancelling the matching pending intent first clears any earlier alarm with the same code
        // before the new time is set.
        alarmManager.cancel(reminderReceiverIntent)
        logWithTag("StreaksManager", "Scheduled to ${date.formatDate("dd-MM-yyyy HH:mm")}")
        alarmManager.scheduleExactAlarm(date.time, reminderReceiverIntent!!)
    }
}

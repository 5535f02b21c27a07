/*
 * Keeps the user's streak as one JSON value in shared preferences. Separate keys hold the best and
 * previous lengths, the gift flags and the reminder settings, and every value is read fresh on
 * each access. The streak getter always replaces previousStreak with the separate key, and each
 * write goes through saveStreak, which updates that key, raises the best length, stores the JSON
 * and starts a background sync. refreshStreakOnOpen first tries the one-time restore gift, then
 * extends, keeps or restarts the streak by the day gap. scheduleNotifications derives three alarms
 * from the stored streak date.
 */
package streaks

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.core.content.edit
import app.json.JsonUtils
import app.streak.Streak
import app.streak.StreakStatus
import app.streak.StreakWeekRange
import app.streak.canRecoverStreak
import app.util.AppInstallChecker
import app.util.DateFormatter
import app.util.Logger2
import app.common.util.PendingIntentFlags
import app.common.util.scheduleExactAlarm
import com.velmerel.managers.QuoteSyncer
import com.velmerel.managers.ServiceLocator
import com.velmerel.receivers.SparringReceiver
import interruption.InterruptionHistory
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.Date
import java.util.concurrent.TimeUnit

/** Streak lifecycle: start, extend, freeze, restore, and notification scheduling. */
object StreaksManager {

    /**
     * This is a getter, so every read and write looks the preferences up again through
     * ServiceLocator.context.
     */
    private val prefs: SharedPreferences
        get() = AppInstallChecker.getPreferences(ServiceLocator.context)

    // ------------------------------------------------------------------
    // Read
    // ------------------------------------------------------------------

    val streak: Streak
        get() = try {
            // A missing value makes requireNotNull throw, and bad JSON makes decoding throw. Both
            // are logged and yield a default Streak.
            JsonUtils.getDefaultJson().decodeFromString<Streak>(requireNotNull(prefs.getString("streak", null)))
                .copy(previousStreak = streakPrevious)
        } catch (e: Exception) {
            Logger2.error(e)
            Streak(previousStreak = streakPrevious)
        }

    val streakMaxReached: Int
        get() = prefs.getInt("streak_max_reached", 0)

    val streakPrevious: Int
        get() = prefs.getInt("streak_previous", 0)

    val isRestoreGiftDelivered: Boolean
        get() = prefs.getBoolean("streak_restore_gift_delivered", false)

    val isRestoreGiftPending: Boolean
        get() = prefs.getBoolean("streak_restore_gift_pending", false)

    val isShowBottomSheet: Boolean
        get() = prefs.getBoolean("streak_show_bottom_sheet", false)

    val isReminderEnabled: Boolean
        get() = prefs.getBoolean("streaks_reminder_enabled", true)

    val reminderSound: String
        get() = prefs.getString("streaks_reminder_sound", "positive") ?: ""

    val isStreaksShowEnabled: Boolean
        get() = prefs.getBoolean("streaks_show_enabled", true)

    val isStreakActive: Boolean
        get() = isStreaksShowEnabled && isReminderEnabled

    // ------------------------------------------------------------------
    // Write
    // ------------------------------------------------------------------

    fun setStreakMaxReached(value: Int) {
        prefs.edit { putInt("streak_max_reached", value) }
    }

    fun setStreakPrevious(value: Int) {
        prefs.edit { putInt("streak_previous", value) }
    }

    fun setRestoreGiftDelivered(value: Boolean) {
        prefs.edit { putBoolean("streak_restore_gift_delivered", value) }
    }

    fun setRestoreGiftPending(value: Boolean) {
        prefs.edit { putBoolean("streak_restore_gift_pending", value) }
    }

    fun setShowBottomSheet(value: Boolean) {
        prefs.edit { putBoolean("streak_show_bottom_sheet", value) }
    }

    fun setReminderEnabled(value: Boolean) {
        prefs.edit { putBoolean("streaks_reminder_enabled", value) }
    }

    fun setReminderSound(value: String) {
        prefs.edit { putString("streaks_reminder_sound", value) }
    }

    fun setStreaksShowEnabled(value: Boolean) {
        prefs.edit { putBoolean("streaks_show_enabled", value) }
    }

    // ------------------------------------------------------------------
    // Streak operations
    // ------------------------------------------------------------------

    fun addFreezes(dayInCycle: Int) {
        // Appends dayInCycle Freezed entries plus one Completed entry, but advances the day count
        // by only one and adds dayInCycle to usedFreezes. For example, streak 5 with dayInCycle 2
        // adds three entries, streak becomes 6 and usedFreezes grows by 2. Day 30 plus one wraps
        // to day 1 of the next round.
        val current = streak
        val now = DateFormatter.now()
        val freezes = List(dayInCycle) { StreakStatus.Freezed } + StreakStatus.Completed
        saveStreak(
            current.copy(
                streaks = current.streaks + freezes,
                date = now,
                streak = if ((current.streak + 1) > 30) 1 else current.streak + 1,
                round = if ((current.streak + 1) > 30) current.round + 1 else current.round,
                usedFreezes = current.usedFreezes + dayInCycle
            )
        )
    }

    fun refreshStreakOnOpen() {
        // A granted gift saves a streak dated now before current is read, so the gap below is
        // measured from that new date.
        tryRestoreStreak()
        val stored = streak

        // Fill completions when only the day count was stored
        if (stored.date.time != 0L && stored.streak > 0 && stored.streaks.isEmpty()) {
            saveStreak(stored.copy(streaks = List(stored.streak) { StreakStatus.Completed }))
        }

        val current = streak
        val now = DateFormatter.now()

        when {
            // An epoch date counts as no streak yet and is extended just like a gap of one. For
            // example, streak 30 in round 2 becomes day 1 of round 3, and streak 0 becomes 1. A
            // gap of 0 matches no branch, so nothing changes.
            DateFormatter.daysBetween(now, current.date) == 1 || current.date == Date(0) -> {
                val nextDay = current.streak + 1
                val dayInCycle = if (nextDay > 30) 1 else nextDay
                val newCycle = if (current.streak + 1 > 30) current.round + 1 else current.round
                // Landing on day 10, 20 or 30 of a cycle resets usedFreezes to 0.
                val cycleComplete = dayInCycle % 10 == 0
                saveStreak(
                    current.copy(
                        streaks = current.streaks + StreakStatus.Completed,
                        date = now,
                        streak = dayInCycle,
                        round = newCycle,
                        usedFreezes = if (cycleComplete) 0 else current.usedFreezes
                    )
                )
                setShowBottomSheet(true)
            }

            // A longer gap that can still be recovered only shows the sheet and leaves
            // the stored streak as it is.
            DateFormatter.daysBetween(now, current.date) > 0
                && current.canRecoverStreak() -> {
                setShowBottomSheet(true)
            }

            // Only gaps over one day that canRecoverStreak rejects reach this branch; they restart
            // the streak.
            DateFormatter.daysBetween(now, current.date) > 1 && !current.canRecoverStreak() -> {
                startNewStreak()
            }
        }
    }

    fun startNewStreak() {
        // The old streak's totalStreakDays becomes both the previous-length key and the new
        // streak's previousStreak.
        val oldStreakLength = streak.totalStreakDays()
        setStreakPrevious(oldStreakLength)
        saveStreak(
            Streak(
                streaks = listOf(StreakStatus.Completed),
                date = DateFormatter.now(),
                streak = 1,
                usedFreezes = 0,
                previousStreak = oldStreakLength
            )
        )
        setShowBottomSheet(true)
    }

    // ------------------------------------------------------------------
    // Restore
    // ------------------------------------------------------------------

    private fun canRestoreStreak(streak: Streak): Boolean {
        // The gift needs all of these: streaks shown, no earlier delivery, the streakRestoreGift
        // interruption never shown, a non-epoch date, a gap of at least 8 days, and a best length
        // of at least 14. For example, best 20 with a 10-day gap qualifies, while best 13 never
        // does.
        if (!isStreaksShowEnabled) return false
        if (isRestoreGiftDelivered) return false
        if (InterruptionHistory.getShownCount("streakRestoreGift") > 0) return false
        if (streak.date == Date(0)) return false
        if (DateFormatter.daysBetween(DateFormatter.now(), streak.date) < 8) return false
        if (streakMaxReached < 14) return false
        return true
    }

    fun tryRestoreStreak(): Boolean {
        if (!canRestoreStreak(streak)) return false
        // Marking the gift delivered keeps canRestoreStreak false on every later call. The rebuilt
        // streak takes the best length ever reached.
        setRestoreGiftDelivered(true)
        setRestoreGiftPending(true)
        setShowBottomSheet(true)
        saveStreak(buildStreak(streakMaxReached))
        return true
    }

    fun restoreStreak(newStreakLength: Int?) {
        // A null length falls back to the best length, and any target is capped at 3650. For
        // example, null with best 40 and a current length of 25 rebuilds to 40. A target of 20
        // against 25 returns without saving or showing the sheet.
        val target = (newStreakLength ?: streakMaxReached).coerceAtMost(3650)
        val current = streak
        val currentLength = if (current.date == Date(0)) 0 else current.totalStreakDays()
        if (target <= currentLength) return

        setShowBottomSheet(true)
        saveStreak(buildStreak(target))
    }

    /**
     * Splits a length into a round and a day of a 30-day cycle, keeping a full cycle as day 30.
     * For example, 45 gives round 1 day 15, 60 gives round 1 day 30, and 0 gives round 0 with an
     * empty list.
     */
    private fun buildStreak(streakLength: Int): Streak {
        var days = streakLength % 30
        var cycle = streakLength / 30
        if (days == 0 && cycle > 0) {
            cycle--
            days = 30
        }
        return Streak(
            streaks = List(days) { StreakStatus.Completed },
            date = DateFormatter.now(),
            streak = days,
            round = cycle,
            previousStreak = streakPrevious
        )
    }

    // ------------------------------------------------------------------
    // Notifications
    // ------------------------------------------------------------------

    fun scheduleNotifications(context: Context) {
        // While the date is the epoch, no alarm is set or replaced.
        val date = streak.date
        if (date == Date(0)) return

        // Example at 14:30: the daily reminder is the next day at 14:30, the night one is the next
        // day after setTime(19, 0), and the lost one comes a day after the night one. At 21:00,
        // the daily reminder gets setTime(8, 0) on the next day, and the night one is the next day
        // at 21:00.
        val hour = DateFormatter.toLocalDateTime(date).hour
        val dailyReminder =
            if (hour in 19..23) {
                DateFormatter.addTime(date, TimeUnit.DAYS, 1)
                    .let { DateFormatter.setTime(it, 8, 0) }
            } else {
                DateFormatter.addTime(date, TimeUnit.DAYS, 1)
            }

        val nightReminder =
            if (hour in 0..18) {
                DateFormatter.addTime(date, TimeUnit.DAYS, 1)
                    .let { DateFormatter.setTime(it, 19, 0) }
            } else {
                DateFormatter.addTime(date, TimeUnit.DAYS, 1)
            }

        val lostReminder = DateFormatter.addTime(nightReminder, TimeUnit.DAYS, 1)

        scheduleReminder(context, dailyReminder, 2147483644, "com.velmerel.reminders.DAILY_STREAKS_NOTIFICATION")
        scheduleReminder(context, nightReminder, 2147483642, "com.velmerel.reminders.DAILY_NIGHT_STREAKS_NOTIFICATION")
        scheduleReminder(context, lostReminder, 2147483641, "com.velmerel.reminders.LOST_STREAKS_NOTIFICATION")
    }

    private fun scheduleReminder(context: Context, dateTime: Date, requestCode: Int, action: String) {
        val intent = Intent(context, SparringReceiver::class.java).setAction(action)
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pending = PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
        )
        // Cancelling the matching PendingIntent (same request code and action) drops any alarm
        // left from an earlier call before the new exact alarm is set.
        manager.cancel(pending)
        Logger2.debug("StreaksManager", "Scheduled to ${DateFormatter.format(dateTime, "dd-MM-yyyy HH:mm")}")
        manager.scheduleExactAlarm(dateTime.time, pending)
    }

    // ------------------------------------------------------------------
    // Persistence
    // ------------------------------------------------------------------

    fun saveStreak(streak: Streak) {
        if (streak.totalStreakDays() > streakMaxReached) {
            setStreakMaxReached(streak.totalStreakDays())
        }

        // Written before the JSON so the getter's previousStreak override returns the value being
        // saved.
        setStreakPrevious(streak.previousStreak)
        prefs.edit {
            putString("streak", JsonUtils.getDefaultJson().encodeToString(streak))
        }

        // The sync is launched in GlobalScope and not awaited, so saveStreak returns first, and a
        // sync failure never reaches the caller.
        GlobalScope.launch {
            QuoteSyncer.updateStreaksIfEnabled(ServiceLocator.context)
        }
    }

    /**
     * The days of the stored streak's week with the state of each; a day the streak holds no
     * state for reads as uncompleted.
     */
    fun streakDays(): List<Pair<LocalDate, StreakStatus>> {
        val streak = streak
        val calendar = StreakWeekRange(streak)
        // The first entry is dated streaks.size - 1 days before the stored date, and offset counts
        // the days from it to the week start. For example, 10 entries and a week starting 3 days
        // before the stored date give offset 6. The first week day then reads entry 6, the stored
        // date reads entry 9, and later days read Uncompleted.
        val startDate = DateFormatter.toLocalDate(streak.date).minusDays(streak.streaks.size.toLong() - 1)
        val offset = ChronoUnit.DAYS.between(startDate, calendar.start).toInt().coerceAtLeast(0)
        return calendar.getWeekDays().mapIndexed { index, date ->
            date to (streak.streaks.getOrNull(offset + index) ?: StreakStatus.Uncompleted)
        }
    }
}

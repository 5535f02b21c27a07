/*
 * Rebuilds every reminder alarm from the stored routines. scheduleAllReminders first clears existing
 * alarms through cancelAlarms. It then expands each active routine into dated ReminderEntry values
 * for a fixed run of scheduled days, dedupes them, and hands each one to AlarmManager as a
 * broadcast to AlarmReceiver. Day stepping goes through nextScheduledDay, which skips weekdays the
 * routine has switched off. buildReminder and buildEndReminder also move the caller's Calendar
 * forward as a side effect. The object keeps a launch counter and one remembered game reminder per
 * day in shared preferences, and reports which system settings block delivery.
 */
package com.velmerel.managers

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.PowerManager
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.edit
import streaks.StreaksManager
import com.velmerel.advent.AdventManager
import com.velmerel.model.Routine
import com.velmerel.receivers.AlarmReceiver
import com.velmerel.receivers.OffersReceiver
import app.schedule.SaleReminderScheduler
import em.ReminderEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.content.ContentAccess
import app.routine.promo.RoutineCategoryAligner
import tm.GameAlarms
import tm.LegacyStateCleaner
import tm.ReminderComparator
import tm.ReminderDeduper
import app.common.util.scheduleExactAlarm
import app.util.AppInstallChecker
import app.util.CategoryExtrasCodec
import app.util.DateFormatter
import app.util.IntentExtras
import app.common.util.logWithTag
import app.common.util.LoggerRegistry
import app.common.util.PendingIntentFlags
import java.time.LocalDate
import java.time.ZoneId
import java.util.Calendar
import java.util.Date
import kotlin.random.Random

@Suppress("UnsafeCallOnNullableType")
object RemindersManager {

    /**
     * Preference key for the launch counter; scheduleAllReminders resets it to 0 on every rebuild, and
     * incrementLaunchCount adds one to the stored value.
     */
    private const val KEY_LAUNCH_COUNT = "reminders_launched_numbercom.hrd.motivation"
    private const val KEY_REMINDERS_CONFIGURED = "reminders_configuredcom.hrd.motivation"
    /**
     * Caps the reminders counted per routine in the multi-time branch. With count 4, each day adds
     * 4 to scheduledCount, so day 6 starts at 21 and is skipped; only 5 days get reminders.
     */
    private const val MAX_SCHEDULED_PER_REMINDER = 20

    /**
     * Resolved once, when the object is first used, from SettingsManager's context, so that
     * context must exist before any member here is touched.
     */
    private val prefs = AppInstallChecker.getPreferences(SettingsManager.context)
    /**
     * Shared by the loop in scheduleAllReminders; it is reset for each routine and by cancelAlarms.
     */
    private var scheduledCount = 0

    @JvmStatic
    fun scheduleAllReminders(context: Context) {
        // Cancelling first removes alarms left from the previous run, including request codes this
        // run will not reach.
        cancelAlarms(context)
        resetLaunchCount()
        if (ContentAccess.isReady()) {
            RoutineCategoryAligner.realignRoutines()
        }

        val allReminders = mutableListOf<ReminderEntry?>()
        val cleanedRoutines = buildList {
            for (routine in RoutineManager.loadRoutines()) {
                // Keeps a routine only when it is active, and keeps premium routines only for
                // premium users.
                val isRoutineReady = routine.isActive && (!routine.isPremium || SettingsManager.isPremium())
                if (isRoutineReady) add(routine)
            }
        }.let { CategoryExtrasCodec.normalize(it) }

        logRoutines(cleanedRoutines)

        for (routine in cleanedRoutines) {
            scheduledCount = 0
            val component = ComponentName(context, AlarmReceiver::class.java)
            // Turns the receiver on without killing the process, so the alarms scheduled below
            // have an enabled target.
            context.packageManager.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)

            val reminderTimes = routine.count
            // Number of day steps expanded per routine in every branch.
            val dayCount = 20
            val startDay = DateFormatter.parseDay(routine.startDate)
            val startCal = DateFormatter.atDay(Calendar.getInstance(), startDay)
            // startCal is moved in place by the day stepping below, while startMillis keeps the
            // first start time for the segment calculation.
            val startMillis = startCal.timeInMillis

            when {
                // Single-reminder case; a routine with no end date also lands here, whatever its
                // count.
                reminderTimes == 1 || routine.endDate.isEmpty() -> {
                    repeat(dayCount) {
                        allReminders += buildReminder(startCal, routine)
                        // Adds one day and applies startDay again through atDay, so the next step
                        // starts from the routine's start time on the following date.
                        startCal.timeInMillis = DateFormatter.atDay(DateFormatter.addDays(startCal, 1), startDay).timeInMillis
                    }
                }

                // Two reminders per day: one at the start and one at the end, each advanced on its
                // own Calendar.
                reminderTimes == 2 -> {
                    val endDay = DateFormatter.parseDay(routine.endDate)
                    val endCal = DateFormatter.atDay(Calendar.getInstance(), endDay)
                    repeat(dayCount) {
                        allReminders += buildReminder(startCal, routine)
                        allReminders += buildEndReminder(endCal, routine).takeIf { DateFormatter.isOnOrBefore(DateFormatter.now(), DateFormatter.fromMillis(it.date.time)) }
                        startCal.timeInMillis = DateFormatter.atDay(DateFormatter.addDays(startCal, 1), startDay).timeInMillis
                        endCal.timeInMillis = DateFormatter.atDay(DateFormatter.addDays(endCal, 1), endDay).timeInMillis
                    }
                }

                reminderTimes > 2 -> {
                    val endDay = DateFormatter.parseDay(routine.endDate)
                    val endCal = DateFormatter.atDay(Calendar.getInstance(), endDay)
                    // When the start parses as after the end, the end is moved to the next day.
                    // For example, start 22:00 and end 02:00 give a 4-hour span instead of a
                    // negative one.
                    val endMillis = if (startDay.isAfter(endDay)) DateFormatter.atDay(DateFormatter.addDays(endCal, 1), endDay).timeInMillis else endCal.timeInMillis
                    // Spreads reminderTimes points evenly from start to end. For example, 08:00 to
                    // 20:00 with count 4 gives 12h / 3 = 4h, which yields 08:00, 12:00, 16:00 and
                    // 20:00.
                    val segment = (endMillis - startMillis) / (reminderTimes - 1)

                    repeat(dayCount) {
                        // Moves to the next enabled weekday first, so the call to nextScheduledDay
                        // inside buildReminder leaves the date unchanged.
                        startCal.timeInMillis = nextScheduledDay(routine, startCal.timeInMillis)
                        // return@repeat only ends this iteration. Later iterations still increment
                        // the counter and are skipped too.
                        if (++scheduledCount > MAX_SCHEDULED_PER_REMINDER) return@repeat
                        allReminders += buildReminder(startCal, routine)

                        for (i in 1 until reminderTimes) {
                            scheduledCount++
                            val newTs = startCal.timeInMillis + (i * segment)
                            // Extra points are kept under the same isOnOrBefore test against now
                            // that buildReminder applies to the first point.
                            if (DateFormatter.isOnOrBefore(DateFormatter.now(), DateFormatter.fromMillis(newTs))) {
                                allReminders += ReminderEntry(
                                    Date(newTs),
                                    routine
                                )
                            }
                        }
                        startCal.timeInMillis = DateFormatter.atDay(DateFormatter.addDays(startCal, 1), startDay).timeInMillis
                    }
                }
            }

            // Reminders gathered so far are scheduled again after each routine
            ReminderDeduper.dedupe(allReminders.filterNotNull(), ReminderComparator())
                .map { it }
                .let { reminders ->
                    val dailySlots = pickDailySlots(reminders)
                    // The request code is the position in the deduped list. Each later routine
                    // pass therefore reuses codes 0..n-1, and FLAG_UPDATE_CURRENT updates the
                    // extras of the existing PendingIntent with that code.
                    reminders.forEachIndexed { index, reminder ->
                        logWithTag("RemindersManager", "Scheduling reminder at ${DateFormatter.format(reminder.date, "dd-MM-yyyy hh:mm a")}")
                        scheduleExactAlarm(
                            context,
                            reminder.date.time,
                            createAlarmIntent(
                                context = context,
                                requestCode = index,
                                routine = reminder.routine,
                                timestamp = reminder.date.time,
                                isGameSlot = dailySlots.contains(index)
                            )
                        )
                    }
                }
        }

        // Runs once after all routines, then re-adds the offers, game and advent alarms that
        // cancelAlarms removed.
        clearLegacyState()
        SaleReminderScheduler.scheduleSaleReminder(context)
        GameAlarms.schedule(context)
        AdventManager.rescheduleNotifications(context)

        for (logger in LoggerRegistry.loggers) {
            // This count is taken from the raw list, before dedupe.
            logger.setKey("RemindersManger", "Setup of ${allReminders.filterNotNull().size} reminders")
        }
    }

    fun cancelAlarms(context: Context) {
        logWithTag("RemindersManger", "CancelAlarms")

        // Clears the offers, game and advent alarms together with the reminders, so scheduleAllReminders
        // can recreate each set.
        cancelOffersNotification(context)
        GameAlarms.cancel(context)
        AdventManager.cancelNotifications(context)

        val intent = Intent(context, AlarmReceiver::class.java)
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // Probes request codes 0 to 255. FLAG_NO_CREATE returns null when nothing matches, and
        // Intent matching ignores extras and flags, so this bare intent finds the ones built in
        // createAlarmIntent.
        repeat(256) { i ->
            val flags = PendingIntentFlags.flags(PendingIntent.FLAG_NO_CREATE)
            val pi = PendingIntent.getBroadcast(context, i, intent, flags)

            if (pi != null) {
                for (logger in LoggerRegistry.loggers) {
                    logger.setKey("RemindersManger", "Pending intent with $i is not null")
                }
                // Cancels both the alarm and the PendingIntent, so a later FLAG_NO_CREATE lookup
                // for this code returns null.
                am.cancel(pi)
                pi.cancel()
            }
        }

        scheduledCount = 0
    }

    @JvmStatic
    fun incrementLaunchCount() {
        prefs.edit { putInt(KEY_LAUNCH_COUNT, getLaunchCount() + 1) }
    }

    @JvmStatic
    fun resetLaunchCount() {
        prefs.edit { putInt(KEY_LAUNCH_COUNT, 0) }
    }

    fun hasNoPermissionIssues(context: Context): Boolean = getPermissionIssues(context).isEmpty()
    fun getBatteryOptimizationStatus(context: Context): String = (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isIgnoringBatteryOptimizations("com.velmerel.motivation").toString()
    fun areNotificationsEnabled(context: Context?): Boolean = NotificationManagerCompat.from(context!!).areNotificationsEnabled()
    /**
     * Below Android S, exact alarms need no special access, so this returns true.
     */
    fun canScheduleExactAlarms(context: Context): Boolean = (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).let { Build.VERSION.SDK_INT < Build.VERSION_CODES.S || it.canScheduleExactAlarms() }

    /**
     * Collects one issue per blocking setting; an empty list means hasNoPermissionIssues is true.
     */
    fun getPermissionIssues(context: Context): List<PermissionIssue> = buildList {
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        if (!pm.isIgnoringBatteryOptimizations(context.packageName)) add(PermissionIssue.BatteryOptimization)

        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) add(PermissionIssue.ExactAlarmPermission)

        val notificationManager = NotificationManagerCompat.from(context)
        if (!notificationManager.areNotificationsEnabled()) add(PermissionIssue.DisabledNotifications)
    }

    /**
     * Sums count over every loaded routine, including inactive ones, unlike the filtered list in
     * scheduleAllReminders.
     */
    fun getTotalReminderCount(): Int = RoutineManager.loadRoutines().sumOf { it.count }

    /**
     * Adds one for an active streak on top of the routine total.
     */
    fun countScheduledReminders(): Int = getTotalReminderCount() + if (StreaksManager.isStreakActive) 1 else 0

    /**
     * Builds the AlarmReceiver broadcast carrying the routine id, the trigger time and the game
     * flag. An existing PendingIntent with the same request code gets these extras replaced.
     */
    private fun createAlarmIntent(
        context: Context,
        requestCode: Int,
        routine: Routine,
        timestamp: Long,
        isGameSlot: Boolean
    ): PendingIntent = PendingIntent.getBroadcast(
        context,
        requestCode,
        Intent(context, AlarmReceiver::class.java)
            .putExtra("extra_routine_id", routine.routineId)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra(IntentExtras.EXTRA_REMINDER_TIMESTAMP, timestamp)
            .putExtra(IntentExtras.EXTRA_REMINDER_IS_GAME, isGameSlot),
        PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
    )

    /**
     * Marks at most one reminder per calendar day as the game reminder and returns their indices
     * in the list. It returns an empty set when the game check fails or there are no reminders.
     */
    private fun pickDailySlots(reminders: List<ReminderEntry>): Set<Int> {
        val isGameEnabled = listOf("vocabulary", "zalrovia").contains("motivation")
        if (!isGameEnabled) return emptySet()
        if (reminders.isEmpty()) return emptySet()

        val zone = ZoneId.systemDefault()
        // Groups list indices by local date in the device's time zone, keeping the original order
        // within each day.
        val entriesByDay: Map<LocalDate, List<Int>> = reminders
            .mapIndexed { index, entry ->
                entry.date.toInstant().atZone(zone).toLocalDate() to index
            }
            .groupBy(
                keySelector = { pair -> pair.first },
                valueTransform = { pair -> pair.second }
            )

        // One reminder per day is picked; the choice is seeded by the day and kept in preferences
        return buildSet {
            entriesByDay.forEach { (day, slots) ->
                if (slots.isEmpty()) return@forEach
                // Uses one preference key per calendar day, so the choice for that day persists
                // across rebuilds.
                val key = "reminder_game_slot_$day"
                val saved = prefs.getInt(key, -1)
                // A saved choice is reused only while it still fits the number of reminders that
                // day has now.
                val index = if (saved in slots.indices) {
                    saved
                } else {
                    // Seeding with the epoch day makes the pick repeatable for that date; the
                    // result is also saved.
                    val rng = Random(day.toEpochDay())
                    rng.nextInt(slots.size).also { chosen ->
                        prefs.edit { putInt(key, chosen) }
                    }
                }
                // Converts the position within the day back to the index in the full list. For
                // example, with day slots [5, 6, 7] and a pick of 1, index 6 is returned.
                add(slots[index])
            }
        }
    }

    /**
     * Moves endCalendar to the next enabled weekday and returns a reminder at that moment. The
     * caller steps the Calendar by one day per iteration, overnight routines included.
     */
    private fun buildEndReminder(endCalendar: Calendar, routine: Routine): ReminderEntry {
        val nextDay = nextScheduledDay(routine, endCalendar.timeInMillis)
        endCalendar.timeInMillis = nextDay
        return ReminderEntry(
            Date(nextDay),
            routine
        )
    }

    /**
     * Advances startCalendar to the next enabled weekday, even when it returns null. It yields an
     * entry only when isOnOrBefore accepts that time against now.
     */
    private fun buildReminder(startCalendar: Calendar, routine: Routine): ReminderEntry? {
        startCalendar.timeInMillis = nextScheduledDay(routine, startCalendar.timeInMillis)
        return if (DateFormatter.isOnOrBefore(DateFormatter.now(), DateFormatter.fromMillis(startCalendar.timeInMillis))) ReminderEntry(
            Date(startCalendar.timeInMillis),
            routine
        ) else null
    }

    private fun scheduleExactAlarm(context: Context, triggerAtMillis: Long, alarmIntent: PendingIntent) {
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).let { it.scheduleExactAlarm(triggerAtMillis, alarmIntent, tag = "Reminder") }
    }

    /**
     * days is indexed by DAY_OF_WEEK - 1, so index 0 is Sunday. At least one entry must be true,
     * or the loop never ends. A timestamp already on an enabled day is returned unchanged.
     */
    private fun nextScheduledDay(routine: Routine, timestamp: Long): Long {
        val calendar = Calendar.getInstance().apply { timeInMillis = timestamp }
        var day = calendar.get(Calendar.DAY_OF_WEEK)
        if (routine.days[day - 1]) return calendar.timeInMillis
        while (!routine.days[day - 1]) {
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            day = calendar.get(Calendar.DAY_OF_WEEK)
        }
        return calendar.timeInMillis
    }

    @JvmStatic
    fun getLaunchCount(): Int = prefs.getInt(KEY_LAUNCH_COUNT, 0)

    /**
     * The older scheduler (`view/reminders/RemindersUtils`) notes each alarm it sets, one line
     * "<category> -> dd HH:mm / <request code>", and clears the notes before it sets them again.
     */
    @JvmStatic
    fun addRemindersConfigured(line: String) {
        prefs.edit { putString(KEY_REMINDERS_CONFIGURED, prefs.getString(KEY_REMINDERS_CONFIGURED, "") + line + "\n") }
    }

    @JvmStatic
    fun clearRemindersConfigured() {
        prefs.edit { remove(KEY_REMINDERS_CONFIGURED) }
    }

    /** Set once the older onboarding's reminders step has shown its notification help (Huawei devices). */
    @JvmStatic
    fun isRemindersHelpShowed(): Boolean = prefs.getBoolean("reminders_help_showed", false)

    @JvmStatic
    fun setRemindersHelpShowed(showed: Boolean) {
        prefs.edit { putBoolean("reminders_help_showed", showed) }
    }

    private fun cancelOffersNotification(context: Context) {
        val intent = Intent(context, OffersReceiver::class.java).apply {
            action = "com.velmerel.OffersReceiver.SHOW_NOTIFICATION"
        }
        // The action takes part in Intent matching, so it must equal the one used when the offers
        // alarm was created for this request code.
        val pendingIntent = PendingIntent.getBroadcast(context, 999999, intent, PendingIntentFlags.flags(PendingIntent.FLAG_NO_CREATE))
        if (pendingIntent != null) {
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            am.cancel(pendingIntent)
            pendingIntent.cancel()
        }
    }

    private fun clearLegacyState() {
        LegacyStateCleaner.clear(SettingsManager.context)
    }

    /**
     * Runs on a background coroutine that nothing waits for. It clears ten analytics user
     * properties, then sets one property per active routine with its id, count, days, dates and
     * active flag.
     */
    private fun logRoutines(activeRoutines: List<Routine>) {
        GlobalScope.launch(Dispatchers.IO) {
            val keys = (1..10).map { index -> "Reminder [$index]" }.toTypedArray()
            AnalyticsManager.removeUserProperties(*keys)

            activeRoutines.forEachIndexed { index, routine ->
                val key = "Reminder [$index]"
                val value = buildString {
                    append("id=${routine.routineId}")
                    append(", number=${routine.count}")
                    append(", days=${routine.days.joinToString()}")
                    append(", start=${routine.startDate}")
                    append(", end=${routine.endDate}")
                    append(", active=${routine.isActive}")
                }
                AnalyticsManager.setOnceProperties(key to value)
            }
        }
    }
}

package com.velmerel.advent

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.common.util.PendingIntentFlags
import app.common.util.scheduleExactAlarm
import app.flags.FeatureFlag
import app.flags.FeatureFlags
import app.util.AppInstallChecker
import com.velmerel.managers.ServiceLocator
import com.velmerel.receivers.SparringReceiver
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/**
 * The advent calendar's days: 27, from 29 November to Christmas Day (the QA link opens at most 27),
 * while the feature is on; and its daily notification, at 9:00.
 */
object AdventManager {
    const val DAYS = 27
    private const val NOTIFICATION_HOUR = 9

    private fun firstDay(year: Int): LocalDate = LocalDate.of(year, 11, 29)

    fun isAdventActive(): Boolean = currentDay() != null

    /**
     * Today's day of the calendar (1 on 29 November), or null outside it or with the feature off.
     * A day set by the QA link (debug_advent_day) stands for today.
     */
    fun currentDay(): Int? {
        if (!FeatureFlags.isEnabled(FeatureFlag.AdventCalendar)) return null
        val debugDay = AppInstallChecker.getPreferences(ServiceLocator.context).getInt("debug_advent_day", 0)
        if (debugDay > 0) return debugDay
        return dayOf(LocalDate.now())
    }

    private fun dayOf(date: LocalDate): Int? =
        (ChronoUnit.DAYS.between(firstDay(date.year), date).toInt() + 1).takeIf { it in 1..DAYS }

    /**
     * Arms the notification of the calendar's next day at 9:00 (today's, when 9:00 is still to
     * come); past the last day, or with the feature off, nothing is armed.
     */
    fun rescheduleNotifications(context: Context) {
        if (!FeatureFlags.isEnabled(FeatureFlag.AdventCalendar)) return
        val now = LocalDateTime.now()
        var date = now.toLocalDate()
        if (!now.toLocalTime().isBefore(LocalTime.of(NOTIFICATION_HOUR, 0))) date = date.plusDays(1)
        // Before the calendar starts, the first day is the next one.
        if (dayOf(date) == null && date.isBefore(firstDay(date.year))) date = firstDay(date.year)
        if (dayOf(date) == null) return
        val triggerAt = date.atTime(NOTIFICATION_HOUR, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        val pending = notificationIntent(context)
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        manager.cancel(pending)
        manager.scheduleExactAlarm(triggerAt, pending)
    }

    /** Drops the armed notification (the reminders' setup cancels it with the others, then re-arms it). */
    fun cancelNotifications(context: Context) {
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(notificationIntent(context))
    }

    private fun notificationIntent(context: Context): PendingIntent {
        val intent = Intent(context, SparringReceiver::class.java).setAction("com.velmerel.reminders.ADVENT_CALENDAR_NOTIFICATION")
        return PendingIntent.getBroadcast(
            context, 2147483627, intent, PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
        )
    }
}

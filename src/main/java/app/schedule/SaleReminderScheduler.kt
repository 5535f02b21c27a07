package app.schedule

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.common.util.DateUtils
import app.common.util.LoggerRegistry
import app.common.util.PendingIntentFlags
import app.common.util.scheduleExactAlarm
import com.velmerel.managers.SettingsManager
import com.velmerel.receivers.OffersReceiver
import interruption.InterruptionHistory
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import java.util.Date

/**
 * Schedules the sale-offer reminder notification via AlarmManager.
 *
 * The [ReminderCadence] enum determines the days-since-install interval.
 */
object SaleReminderScheduler {

    /**
     * Calculates the next reminder [ZonedDateTime] after [now].
     *
     * - If [lastNotificationMillis] <= 0: start at installDate + 2 days
     * - Otherwise: start at the last notification plus one cadence interval
     * - Advance by the cadence interval until the time is after [now]
     * - If the result is before [lastNotificationMillis] + 24 h: use last + 24 h
     */
    fun nextReminderTime(
        cadence: ReminderCadence,
        now: ZonedDateTime,
        installDate: LocalDate,
        lastNotificationMillis: Long
    ): ZonedDateTime {
        val zone = now.zone
        // A zero or negative timestamp means no sale notification has been shown yet.
        val alarmTime = if (lastNotificationMillis <= 0L) {
            // First alarm: installDate + 2 days at 12:00pm
            installDate.plusDays(2).atTime(12, 0).atZone(zone)
        } else {
            // Next scheduled alarm
            val lastNotification = Instant.ofEpochMilli(lastNotificationMillis).atZone(zone)
            // Counted in calendar days in the current zone, from the install date to the day of
            // the last notification.
            val daysSinceInstall = ChronoUnit.DAYS.between(installDate, lastNotification.toLocalDate())
            // The value is clamped to at least 2, so a last notification dated before install uses
            // the early-day interval. For example, with GROUP_B and a last notification on day 5,
            // the interval is 3, so the next alarm falls on day 8.
            lastNotification.plusDays(cadence.intervalDays(daysSinceInstall.coerceAtLeast(2L).toInt()))
        }

        var closestTarget = alarmTime
        // Every interval is at least 3 days, so this loop always ends. Each step uses the interval
        // for the day it starts from. For example, with GROUP_A, day 28 plus 7 gives day 35, and
        // day 35 plus 14 gives day 49.
        while (closestTarget <= now) {
            val daysSinceInstall = ChronoUnit.DAYS.between(installDate, closestTarget.toLocalDate())
            closestTarget = closestTarget.plusDays(cadence.intervalDays(daysSinceInstall.coerceAtLeast(2L).toInt()))
        }

        // This keeps at least 24 hours between the last shown notification and the next one.
        if (lastNotificationMillis > 0L) {
            val afterLastPlus24h = Instant.ofEpochMilli(lastNotificationMillis)
                .atZone(zone)
                .plusHours(24)
            if (closestTarget < afterLastPlus24h) {
                closestTarget = afterLastPlus24h
            }
        }

        return closestTarget
    }

    /**
     * Schedules the sale reminder alarm. No-op if the user is premium or the
     * access or app-open date is unknown.
     */
    fun scheduleSaleReminder(context: Context) {
        // The cadence is always GROUP_A here, so the null return never happens.
        val cadence = ReminderCadence.fromFlavor("motivation") ?: return
        if (SettingsManager.isPremium()) return

        // Only checks that an access date exists; the value itself is not used.
        SettingsManager.getDateAccessApp() ?: return

        val appOpenDate = DateUtils.parse(SettingsManager.getDateOpen()) ?: return
        // Uses the device's current zone, so the install day can shift if the zone changes.
        val installDate = appOpenDate.toInstant()
            .atZone(ZoneId.systemDefault())
            .toLocalDate()
        val lastNotificationMillis = InterruptionHistory.getLastShownTimestamp("normalSaleOffer")
        val now = ZonedDateTime.now()

        val targetTime = nextReminderTime(
            cadence = cadence,
            now = now,
            installDate = installDate,
            lastNotificationMillis = lastNotificationMillis
        )

        val triggerAtMillis = targetTime.toInstant().toEpochMilli()
        for (logger in LoggerRegistry.loggers) {
            logger.setKey("DATE PUSH", "Sale Offer : -> ${DateUtils.formatDateInEnglish(Date(triggerAtMillis), "dd HH:mm")}")
        }

        val intent = Intent(context, OffersReceiver::class.java)
            .setAction("com.velmerel.OffersReceiver.SHOW_NOTIFICATION")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // The fixed request code and FLAG_UPDATE_CURRENT make each call replace the previously
        // scheduled sale alarm rather than add another one.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            999999,
            intent,
            PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
        )

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        alarmManager.scheduleExactAlarm(
            triggerAtMillis = triggerAtMillis,
            operation = pendingIntent,
            tag = "SaleReminder"
        )
    }
}

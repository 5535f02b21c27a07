/*
 * Schedules and cancels exact alarms that broadcast billing reminder actions to SparringReceiver.
 * Each reminder kind has its own action and request code, and every path rebuilds the
 * PendingIntent from that pair. Scheduling a kind again therefore replaces its earlier alarm, and
 * cancelAllReminders can find all three. The account hold reschedule checks the stored issue state
 * before it sets anything.
 */
package app.billing2

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.common.util.logWithTag
import app.common.util.PendingIntentFlags
import app.common.util.scheduleExactAlarm
import com.velmerel.managers.SettingsManager
import com.velmerel.receivers.SparringReceiver
import java.util.concurrent.TimeUnit

object BillingIssueReminder {

    private const val TAG = "BillingIssueReminder"

    /**
     * Sets one reminder 24 hours from now and a second one 24 hours before the stored grace period
     * end. If that end date is missing, can't be parsed or is less than a day away, only the first
     * reminder is set.
     */
    fun scheduleGracePeriodReminders(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val now = System.currentTimeMillis()

        // 1. Reminder 24h from now
        val immediateTime = now + TimeUnit.HOURS.toMillis(24)
        val pendingIntent = buildPendingIntent(
            context, "com.velmerel.reminders.BILLING_GRACE_PERIOD_REMINDER", 2147483638)
        // Cancelling first drops any pending alarm for this same PendingIntent, so repeated calls
        // leave a single reminder.
        alarmManager.cancel(pendingIntent)
        alarmManager.scheduleExactAlarm(immediateTime, pendingIntent, tag = TAG)
        logWithTag(TAG, "Scheduled grace period 24h reminder")

        // 2. Grace period about to expire (24h before end date)
        val endDateStr = SettingsManager.getBillingGracePeriodEndDate()
        if (!endDateStr.isNullOrEmpty()) {
            // The parsed date is midnight at the start of that day in the device's default time
            // zone, so an end date whose midnight is 72 hours away gives an alarm 48 hours from
            // now.
            val format = java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.US)
            val endDate = try {
                format.parse(endDateStr)
            } catch (e: Exception) {
                null
            }
            if (endDate != null) {
                val expiringTime = endDate.time - TimeUnit.HOURS.toMillis(24)
                if (expiringTime > now) {
                    val expiringIntent = buildPendingIntent(
                        context, "com.velmerel.reminders.BILLING_GRACE_PERIOD_EXPIRING_REMINDER", 2147483637)
                    alarmManager.cancel(expiringIntent)
                    alarmManager.scheduleExactAlarm(expiringTime, expiringIntent, tag = TAG)
                    logWithTag(TAG, "Scheduled grace period expiring reminder (24h before end)")
                } else {
                    logWithTag(TAG, "Grace period expiring reminder skipped — time already past")
                }
            }
        }


    }

    fun scheduleAccountHoldReminder(context: Context) {
        scheduleAccountHoldAlarm(context, TimeUnit.HOURS.toMillis(24))
        logWithTag(TAG, "Scheduled account hold 24h reminder")
    }

    /**
     * Pushes the account hold reminder out by 7 days, and does so only while the stored state is
     * still account hold.
     */
    fun rescheduleAccountHoldReminder(context: Context) {
        if (SettingsManager.getBillingIssueState() != BillingIssueType.AccountHold.key) {
            logWithTag(TAG, "Account hold resolved — skipping reschedule")
            return
        }
        scheduleAccountHoldAlarm(context, TimeUnit.DAYS.toMillis(7))
        logWithTag(TAG, "Rescheduled account hold reminder for 7 days")
    }

    /**
     * Both the first and the repeat account hold reminders use one action and request code, so
     * each call replaces the pending alarm instead of adding one.
     */
    private fun scheduleAccountHoldAlarm(context: Context, delayMillis: Long) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val targetTimeMillis = System.currentTimeMillis() + delayMillis
        val pendingIntent = buildPendingIntent(
            context, "com.velmerel.reminders.BILLING_ACCOUNT_HOLD_REMINDER", 2147483636)
        alarmManager.cancel(pendingIntent)
        alarmManager.scheduleExactAlarm(targetTimeMillis, pendingIntent, tag = TAG)
    }

    fun cancelAllReminders(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        cancelAlarm(context, alarmManager, "com.velmerel.reminders.BILLING_GRACE_PERIOD_REMINDER", 2147483638)
        cancelAlarm(context, alarmManager, "com.velmerel.reminders.BILLING_GRACE_PERIOD_EXPIRING_REMINDER", 2147483637)
        cancelAlarm(context, alarmManager, "com.velmerel.reminders.BILLING_ACCOUNT_HOLD_REMINDER", 2147483636)
        logWithTag(TAG, "Cancelled all billing issue reminders")
    }

    /**
     * FLAG_NO_CREATE returns null when no matching PendingIntent exists, so cancelling never
     * creates one. When one exists, both the alarm and the PendingIntent itself are cancelled.
     */
    private fun cancelAlarm(context: Context, alarmManager: AlarmManager, action: String, rc: Int) {
        val intent = Intent(context, SparringReceiver::class.java).setAction(action)
        val pendingIntent = PendingIntent.getBroadcast(context, rc, intent,
            PendingIntentFlags.flags(PendingIntent.FLAG_NO_CREATE))
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent)
            pendingIntent.cancel()
        }
    }

    /**
     * FLAG_UPDATE_CURRENT reuses the existing PendingIntent for the same receiver, action and
     * request code, which lets cancel and reschedule reach it.
     */
    private fun buildPendingIntent(context: Context, action: String, rc: Int): PendingIntent {
        val updateIntent = Intent(context, SparringReceiver::class.java).setAction(action)
        return PendingIntent.getBroadcast(context, rc, updateIntent,
            PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT))
    }
}

/*
 * Routes scheduled reminder broadcasts by intent action to one handler each, and also handles the
 * package-replaced broadcast; a null intent or an unknown action does nothing. Each handler checks
 * its own preconditions, builds its notification and posts it only when
 * AlarmReceiver.canShowNotifications allows, logging an analytics event in that same branch. The
 * advent, account-hold and Sunday Wrap handlers arm their next occurrence themselves, in some
 * cases even when nothing was posted. The other handlers schedule nothing in this class.
 */
package com.velmerel.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import app.billing2.BillingIssueReminder as BillingHoldReminder
import billing.BillingHoldType
import app.streak.canRecoverStreak
import streaks.StreaksManager
import com.velmerel.advent.AdventManager
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.TrialReminderManager
import lifecycle.AppMigrationLifecycle as AppLifecycle
import app.notifications2.StreakNotification
import en.LostStreakNotification
import en.NightStreakNotification
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.notifications.NotificationHelper
import sm.AdventNotification
import app.notification.AccountHoldNotification
import app.notification.GracePeriodNotification
import app.quiz.TryPracticeReminder
import com.velmerel.managers.WidgetManager
import sm.SubscriptionEndNotification
import sm.SundayWrapNotification
import sm.WinbackNotification
import tm.SundayWrapScheduler
import app.util.DateFormatter
import app.util.Logger2

class SparringReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        val action = intent?.action
        when (action) {
            "com.velmerel.reminders.DAILY_STREAKS_NOTIFICATION" -> {
                showDailyStreakNotification(context)
            }
            "com.velmerel.reminders.DAILY_NIGHT_STREAKS_NOTIFICATION" -> {
                showNightStreakNotification(context)
            }
            "com.velmerel.reminders.LOST_STREAKS_NOTIFICATION" -> {
                showLostStreaksNotification(context)
            }
            "com.velmerel.reminders.REMINDER_TRIAL_NOTIFICATION" -> {
                showTrialEndingNotification(context)
            }
            Intent.ACTION_MY_PACKAGE_REPLACED -> {
                Logger2.log("SparringReceiver", "Package updated")
                // After an app update, the last interaction time is set to now, and the next screen
                // opened runs the first-open setup (and any pending migration) again.
                SettingsManager.setLastAppInteraction(DateFormatter.now())
                AppLifecycle.clearSeenActivities()
            }
            "com.velmerel.reminders.SUBSCRIPTION_END_REMINDER_NOTIFICATION" -> {
                showSubscriptionEndNotification(context)
            }
            "com.velmerel.reminders.WINBACK_REMINDER_NOTIFICATION" -> {
                showWinbackNotification(context)
            }
            "com.velmerel.quiz.TRY_PRACTICE_NOTIFICATION" -> {
                // Runs in a coroutine and is given no context. TryPracticeReminder does the
                // posting itself, and no canShowNotifications check is made for it in this class.
                GlobalScope.launch {
                    TryPracticeReminder().postTryPracticeNotification()
                }
            }
            "com.velmerel.reminders.SUNDAY_WRAP_NOTIFICATION" -> {
                showSundayWrapNotification(context)
            }
            "com.velmerel.reminders.PROMOTE_WIDGET_NOTIFICATION" -> {
                showPromoteWidgetsNotification(context)
            }
            "com.velmerel.reminders.BILLING_ACCOUNT_HOLD_REMINDER" -> {
                showBillingHoldNotification(context)
            }
            "com.velmerel.reminders.BILLING_GRACE_PERIOD_REMINDER", "com.velmerel.reminders.BILLING_GRACE_PERIOD_EXPIRING_REMINDER" -> {
                showBillingGraceNotification(context)
            }
            "com.velmerel.reminders.ADVENT_CALENDAR_NOTIFICATION" -> {
                showAdventNotification(context)
            }
        }
    }

    /**
     * A null currentDay means no advent notification today, but rescheduleNotifications runs
     * either way. The fixed id 2147483627 makes each day's notification replace the previous one.
     */
    private fun showAdventNotification(context: Context) {
        AdventManager.currentDay()?.let { day ->
            val lNotManager = NotificationManagerCompat.from(context)
            val notification = AdventNotification(day).createNotification(context, lNotManager)
            if (AlarmReceiver.canShowNotifications(context)) {
                if ("AdventCalendar".isNotEmpty()) {
                    AnalyticsManager.trackEventWithPair("App Notifications - Showed", "type" to "AdventCalendar")
                }
                lNotManager.notify(2147483627, notification)
            }
        }
        AdventManager.rescheduleNotifications(context)
    }

    /**
     * Posts the account-hold reminder. Only when it was posted does it also record a
     * recovery-reminder event tagged with the AccountHold key.
     */
    private fun showBillingHoldNotification(context: Context) {
        val lNotManager = NotificationManagerCompat.from(context)
        val notification = AccountHoldNotification().createNotification(context, lNotManager)
        if (AlarmReceiver.canShowNotifications(context)) {
            if ("BillingIssueReminder".isNotEmpty()) {
                AnalyticsManager.trackEventWithPair("App Notifications - Showed", "type" to "BillingIssueReminder")
            }
            // Billing notifications take their id from NotificationHelper rather than a fixed
            // constant like the advent and Sunday Wrap ones.
            lNotManager.notify(NotificationHelper.createNotificationId(), notification)
            AnalyticsManager.trackEvent(
                "Billing Recovery Reminder - Shown",
                mapOf("Billing Issue Type" to BillingHoldType.AccountHold.key)
            )
        }
        // The next hold reminder is armed even when notifications are blocked and nothing was
        // posted.
        BillingHoldReminder.rescheduleAccountHoldReminder(context)
    }

    /**
     * Same flow as the account-hold handler but with the GracePeriod key, except that nothing is
     * rescheduled afterwards.
     */
    private fun showBillingGraceNotification(context: Context) {
        val lNotManager = NotificationManagerCompat.from(context)
        val notification = GracePeriodNotification().createNotification(context, lNotManager)
        if (AlarmReceiver.canShowNotifications(context)) {
            if ("BillingIssueReminder".isNotEmpty()) {
                AnalyticsManager.trackEventWithPair("App Notifications - Showed", "type" to "BillingIssueReminder")
            }
            lNotManager.notify(NotificationHelper.createNotificationId(), notification)
            AnalyticsManager.trackEvent(
                "Billing Recovery Reminder - Shown",
                mapOf("Billing Issue Type" to BillingHoldType.GracePeriod.key)
            )
        }
    }

    /**
     * Night and daily streak reminders share this test. daysBetween(now, streak.date) must be 1,
     * or above 1 with a recoverable streak, and the streak must be active. For example, a result
     * of 1 passes, 3 passes only if canRecoverStreak() is true, and 0 never passes.
     */
    private fun showNightStreakNotification(context: Context) {
        val nowDay = DateFormatter.now()
        if (
            (
                (
                    DateFormatter.daysBetween(nowDay, StreaksManager.streak.date) == 1
                ) ||
                (
                    DateFormatter.daysBetween(DateFormatter.now(), StreaksManager.streak.date) > 1 &&
                    StreaksManager.streak.canRecoverStreak()
                )
            ) &&
            StreaksManager.isStreakActive
        ) {
            val lNotManager = NotificationManagerCompat.from(context)
            val notification = NightStreakNotification().createNotification(context, lNotManager)
            if (AlarmReceiver.canShowNotifications(context)) {
                if ("DailyStreak".isNotEmpty()) {
                    AnalyticsManager.trackEventWithPair("App Notifications - Showed", "type" to "DailyStreak")
                }
                lNotManager.notify(NotificationHelper.createNotificationId(), notification)
            }
        }
    }

    /**
     * Same condition as the night reminder; only the notification class differs.
     */
    private fun showDailyStreakNotification(context: Context) {
        val nowDay = DateFormatter.now()
        if (
            (
                (
                    DateFormatter.daysBetween(nowDay, StreaksManager.streak.date) == 1
                ) ||
                (
                    DateFormatter.daysBetween(DateFormatter.now(), StreaksManager.streak.date) > 1 &&
                    StreaksManager.streak.canRecoverStreak()
                )
            ) &&
            StreaksManager.isStreakActive
        ) {
            val lNotManager = NotificationManagerCompat.from(context)
            val notification = StreakNotification().createNotification(context, lNotManager)
            if (AlarmReceiver.canShowNotifications(context)) {
                if ("DailyStreak".isNotEmpty()) {
                    AnalyticsManager.trackEventWithPair("App Notifications - Showed", "type" to "DailyStreak")
                }
                lNotManager.notify(NotificationHelper.createNotificationId(), notification)
            }
        }
    }

    private fun showTrialEndingNotification(context: Context) {
        // The premium state is refreshed before the notification is built, so the built
        // notification uses current data.
        SettingsManager.refreshPremiumState()

        val lNotManager = NotificationManagerCompat.from(context)
        val notification = TrialReminderManager.TrialEndingNotification().createNotification(context, lNotManager)
        if (AlarmReceiver.canShowNotifications(context)) {
            if ("TrialEndingReminder".isNotEmpty()) {
                AnalyticsManager.trackEventWithPair("App Notifications - Showed", "type" to "TrialEndingReminder")
            }
            lNotManager.notify(NotificationHelper.createNotificationId(), notification)
        }
    }

    /**
     * Fires only at exactly 2 days and only for a streak that cannot be recovered. At 2 days the
     * daily and night checks require the opposite, canRecoverStreak() true. An active streak at 2
     * days therefore gets either the streak reminders or the lost-streak one, never both.
     */
    private fun showLostStreaksNotification(context: Context) {
        val nowDay = DateFormatter.now()
        if (DateFormatter.daysBetween(nowDay, StreaksManager.streak.date) == 2 &&
            !StreaksManager.streak.canRecoverStreak() &&
            StreaksManager.isStreakActive
        ) {
            val lNotManager = NotificationManagerCompat.from(context)
            val notification = LostStreakNotification().createNotification(context, lNotManager)
            if (AlarmReceiver.canShowNotifications(context)) {
                if ("DailyStreak".isNotEmpty()) {
                    AnalyticsManager.trackEventWithPair("App Notifications - Showed", "type" to "DailyStreak")
                }
                lNotManager.notify(NotificationHelper.createNotificationId(), notification)
            }
        }
    }

    /**
     * The only precondition here is canShowNotifications. The notification is built even when it
     * then goes unposted.
     */
    private fun showSubscriptionEndNotification(context: Context) {
        val lNotManager = NotificationManagerCompat.from(context)
        val notification = SubscriptionEndNotification().createNotification(context, lNotManager)
        if (AlarmReceiver.canShowNotifications(context)) {
            if ("DailyStreak".isNotEmpty()) {
                AnalyticsManager.trackEventWithPair("App Notifications - Showed", "type" to "DailyStreak")
            }
            lNotManager.notify(NotificationHelper.createNotificationId(), notification)
        }
    }

    /**
     * A disabled feature returns without rescheduling, so the chain stops there. The two later
     * skips and a normal run all reschedule.
     */
    private fun showSundayWrapNotification(context: Context) {
        if (!SundayWrapScheduler.isEnabled()) return
        // System reminders off → never show, just roll the chain forward.
        if (!SundayWrapScheduler.isRemindersEnabled()) {
            Logger2.log("SparringReceiver", "Sunday Wrap skipped: reminders disabled")
            SundayWrapScheduler.reschedule(context)
            return
        }
        val reads = SundayWrapScheduler.weeklyReadCount()
        // No reads this week → do not show; just roll the chain forward.
        if (reads <= 0) {
            Logger2.log("SparringReceiver", "Sunday Wrap skipped: no reads this week")
            SundayWrapScheduler.reschedule(context)
            return
        }
        val lNotManager = NotificationManagerCompat.from(context)
        // reads is at least 1 here because counts of zero or below returned above. The fixed id
        // 2147483633 makes a new wrap replace the last one.
        val notification = SundayWrapNotification(reads).createNotification(context, lNotManager)
        if (AlarmReceiver.canShowNotifications(context)) {
            if ("SundayWrap".isNotEmpty()) {
                AnalyticsManager.trackEventWithPair("App Notifications - Showed", "type" to "SundayWrap")
            }
            lNotManager.notify(2147483633, notification)
        }
        // Re-arm immediately after firing so the next occurrence is queued.
        SundayWrapScheduler.reschedule(context)

    }

    private fun showPromoteWidgetsNotification(context: Context) {
        // The decision whether to promote widgets is made entirely by WidgetManager.
        if (!WidgetManager.shouldPromoteWidgets()) return

        // Nothing in this class reschedules the widget promotion, whether or not it is shown.
        val lNotManager = NotificationManagerCompat.from(context)
        val notification = WidgetManager.PromoteWidgetNotification().createNotification(context, lNotManager)
        if (AlarmReceiver.canShowNotifications(context)) {
            if ("PromoteWidgets".isNotEmpty()) {
                AnalyticsManager.trackEventWithPair("App Notifications - Showed", "type" to "PromoteWidgets")
            }
            lNotManager.notify(NotificationHelper.createNotificationId(), notification)
        }
    }

    private fun showWinbackNotification(context: Context) {
        // The premium state is refreshed before the premium check, so the check reads current data.
        SettingsManager.refreshPremiumState()

        // Don't show to premium users
        if (SettingsManager.isPremium()) return

        // Premium users have already returned before anything is built. For everyone else the flow
        // is the usual build, gate, track and post.
        val lNotManager = NotificationManagerCompat.from(context)
        val notification = WinbackNotification().createNotification(context, lNotManager)
        if (AlarmReceiver.canShowNotifications(context)) {
            if ("WinbackReminder".isNotEmpty()) {
                AnalyticsManager.trackEventWithPair("App Notifications - Showed", "type" to "WinbackReminder")
            }
            lNotManager.notify(NotificationHelper.createNotificationId(), notification)
        }
    }

}

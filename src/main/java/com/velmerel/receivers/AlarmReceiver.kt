/*
 * Turns scheduled reminder broadcasts into notifications. onReceive first handles the two widget
 * daily-reset actions and returns. Otherwise it looks up the routine named in the intent, stores
 * it in the routine field and hands off to handleRoutineAlarm. That method either posts one of
 * four fixed-id feature notifications or starts a coroutine that picks a quote and reaches
 * showRoutineNotification through showQuoteNotification. The routine field is written before any
 * of these read it, and every post goes through postNotification. Each non-reset broadcast also
 * advances a launch counter that can trigger a full reminder reschedule.
 */
package com.velmerel.receivers

import android.app.ActivityManager
import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.velmerel.Quotes
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.PastQuotesManager
import com.velmerel.managers.QuoteSyncer
import com.velmerel.managers.QuoteListRepository
import com.velmerel.managers.truncateQuote
import com.velmerel.managers.parseQuote
import com.velmerel.managers.RemindersManager
import com.velmerel.managers.RoutineManager
import com.velmerel.managers.SettingsManager
import com.velmerel.model.Routine
import com.velmerel.model.UserQuote
import chat.BibleChatReminder
import chat.PrayerMomentsScheduler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.notifications.NotificationHelper
import app.routine.promo.RateManager
import app.notification.RoutineAlarmNotification as DailyChatNotification
import app.notification.RoutineSummaryNotification as DailyWriteNotification
import app.notification.PracticeAgainNotification as PracticeNotification
import sm.PrayerMomentsNotification
import sm.RoutineNotification
import app.util.DateFormatter
import app.util.IntentExtras
import app.util.Logger2
import java.util.Date

class AlarmReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Reads this process's own importance through getMyMemoryState; only IMPORTANCE_FOREGROUND
         * counts, and any other importance level returns false.
         */
        fun isAppForeground(): Boolean {
            val appProcessInfo = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(appProcessInfo)
            return appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }

        /**
         * Shared gate, also used by OffersReceiver and SparringReceiver: it is false when the user
         * has turned off the app's notifications or when the app is in the foreground, so
         * reminders are posted only while the app is in the background.
         */
        fun canShowNotifications(context: Context): Boolean {
            val notManager = NotificationManagerCompat.from(context)
            if (!notManager.areNotificationsEnabled()) {
                return false
            }

            return !isAppForeground()
        }
    }

    /**
     * Routine for the broadcast being handled. It is set in onReceive and read by
     * handleRoutineAlarm and, from inside a coroutine, by showRoutineNotification.
     */
    private var routine: Routine? = null

    override fun onReceive(context: Context, intent: Intent) {
        // The two widget reset actions carry no routine, so they return before the routine lookup,
        // the delay logging and the launch counter. Their work runs in a coroutine that can still
        // be running after onReceive has returned.
        if (intent.action == "com.velmerel.widget.FORTUNE_COOKIE_DAILY_RESET") {
            Logger2.log("AlarmReceiver", "Fortune Cookie daily reset")
            GlobalScope.launch {
                QuoteSyncer.resetFortuneCookiesIfNeeded(context)
            }
            return
        }
        // Handle Word of the Day daily reset
        if (intent.action == "com.velmerel.widget.WORD_OF_DAY_DAILY_RESET") {
            Logger2.log("AlarmReceiver", "Word of the Day daily reset")
            GlobalScope.launch {
                QuoteSyncer.resetWordOfDay(context)
            }
            return
        }
        // Get the routine id by string
        val routineId = intent.getStringExtra("extra_routine_id") ?: ""
        routine = RoutineManager.findRoutine(routineId)
        Logger2.log("AlarmReceiver", "onReceive with ${routine?.routineId}")

        logReceiveDelay(intent)

        val gameReminder = intent.getBooleanExtra(IntentExtras.EXTRA_REMINDER_IS_GAME, false)

        // All three must hold: a routine was found, Quotes.isEnabled() is true, and notifications
        // may be shown right now.
        if (routine != null && Quotes.isEnabled() && canShowNotifications(context)) {
            handleRoutineAlarm(context, gameReminder)
        }

        // Count this alarm & reschedule if necesary
        RemindersManager.incrementLaunchCount()
        val counter = RemindersManager.getLaunchCount()
        if (counter >= 5) {
            RemindersManager.resetLaunchCount()
            RemindersManager.scheduleAllReminders(context)
        }
    }

    /**
     * Routines with the four ids below get their own feature notification and return without any
     * quote, while any other id falls through to the quote path. Each feature uses a fixed
     * notification id, so a repeat replaces the earlier notification of that type instead of
     * adding a second one.
     */
    private fun handleRoutineAlarm(context: Context, gameReminder: Boolean) {
        val routine = this.routine ?: return
        if (!routine.isActive) return

        when (routine.routineId) {
            "practice" -> {
                Logger2.log("ReminderNotificationService", "notify action daily practice")
                val lNotManager = NotificationManagerCompat.from(context)
                if (canShowNotifications(context)) {
                    if ("Practice".isNotEmpty()) {
                        AnalyticsManager.trackEventWithPair("App Notifications - Showed", "type" to "Practice")
                    }
                    postNotification(lNotManager, Int.MAX_VALUE, PracticeNotification(routine).createNotification(context, lNotManager))
                }
                return
            }
            "daily-affirmation" -> {
                Logger2.log("ReminderNotificationService", "notify action daily write")
                val lNotManager = NotificationManagerCompat.from(context)
                if (canShowNotifications(context)) {
                    if ("DailyWrite".isNotEmpty()) {
                        AnalyticsManager.trackEventWithPair("App Notifications - Showed", "type" to "DailyWrite")
                    }
                    postNotification(lNotManager, 2147483646, DailyWriteNotification(routine).createNotification(context, lNotManager))
                }
                return
            }
            "prayer-moments" -> {
                // When the feature is switched off, the alarm ends here silently and does not fall
                // back to a quote. The daily-chat branch behaves the same way.
                if (!PrayerMomentsScheduler.INSTANCE.isFeatureEnabled()) return
                Logger2.log("ReminderNotificationService", "notify action prayer moments")
                val lNotManager = NotificationManagerCompat.from(context)
                if (canShowNotifications(context)) {
                    if ("PrayerMoments".isNotEmpty()) {
                        AnalyticsManager.trackEventWithPair("App Notifications - Showed", "type" to "PrayerMoments")
                    }
                    postNotification(lNotManager, 2147483629, PrayerMomentsNotification(routine).createNotification(context, lNotManager))
                }
                return
            }
            "daily-chat" -> {
                if (!BibleChatReminder.INSTANCE.isEnabled()) return
                Logger2.log("ReminderNotificationService", "notify action daily chat")
                val lNotManager = NotificationManagerCompat.from(context)
                if (canShowNotifications(context)) {
                    if ("DailyChat".isNotEmpty()) {
                        AnalyticsManager.trackEventWithPair("App Notifications - Showed", "type" to "DailyChat")
                    }
                    postNotification(lNotManager, 2147483634, DailyChatNotification(routine).createNotification(context, lNotManager))
                }
                return
            }
        }

        // The quote lookup runs off the main thread. If no quote matches the routine's categories,
        // nothing is posted.
        GlobalScope.launch {
            val randomQuote = QuoteListRepository.getQuoteForRoutine(routine)
                ?: return@launch
            showQuoteNotification(context, randomQuote, gameReminder)
        }
    }

    /**
     * The sender's scheduled time is carried in the timestamp extra. A value of 0, the default
     * when the extra is missing, means no delay is logged. Otherwise the gap between now and that
     * time, as produced by DateFormatter.delayBetween, is sent with the value label
     * AlarmReceiver.onReceive.
     */
    private fun logReceiveDelay(intent: Intent) {
        val timestamp = intent.getLongExtra(IntentExtras.EXTRA_REMINDER_TIMESTAMP, 0)
        if (timestamp != 0L) {
            val now = Date()
            val then = Date(timestamp)
            val delay = DateFormatter.delayBetween(now, then)
            AnalyticsManager.registerParams(
                mapOf("value" to "AlarmReceiver.onReceive", "delay" to delay)
            )
        }
    }

    /**
     * Premium users get the full parsed quote text as the notification message, and everyone else
     * gets truncateQuote's shortened text. The untouched UserQuote travels alongside, so the
     * notification and the seen-quote history keep the whole quote.
     */
    private fun showQuoteNotification(context: Context, randomUserQuote: UserQuote, gameReminder: Boolean) {
        val quote = parseQuote(1, randomUserQuote.toRenderQuoteFormat(), true)
        val message = if (SettingsManager.isPremium()) {
            quote.text
        } else {
            truncateQuote(quote.text)
        }
        showRoutineNotification(context, message, randomUserQuote)
    }

    private fun showRoutineNotification(
        context: Context,
        messageNotification: String,
        messageAll: UserQuote,
    ) {
        // The quote is recorded as seen before the canShowNotifications check, so it enters the
        // history even when nothing is posted.
        PastQuotesManager.addPastQuote(messageAll) // Add to user viewed quotes
        val lNotManager = NotificationManagerCompat.from(context)
        // The id comes from NotificationHelper rather than a fixed constant, and the same id is
        // given both to RoutineNotification and to notify.
        val notificationId = NotificationHelper.createNotificationId()
        val routine = this.routine!!

        // Check if rate notification should be shown
        val haveToShowRate = RateManager.shouldShowRateNotification(routine, messageAll)
        val notification = RoutineNotification(
            routine,
            notificationId,
            messageNotification,
            messageAll,
            haveToShowRate
        )
            .createNotification(context, lNotManager)

        // Notify
        if (canShowNotifications(context)) {
            if ("Reminder".isNotEmpty()) {
                AnalyticsManager.trackEventWithPair("App Notifications - Showed", "type" to "Reminder")
            }
            // setReminderFirstOfDay and the rate-intent registration run only when the reminder is
            // actually posted. The rate prompt is registered only if it was part of the
            // notification.
            SettingsManager.setReminderFirstOfDay(Date())
            if (haveToShowRate) RateManager.registryRateIntent()
            postNotification(lNotManager, notificationId, notification)
        }
    }

    /**
     * Any Throwable from notify is recorded to Crashlytics and swallowed, so a failed post never
     * escapes onReceive or the quote coroutine.
     */
    private fun postNotification(notificationManager: NotificationManagerCompat, id: Int, notification: Notification) {
        try {
            notificationManager.notify(id, notification)
        } catch (t: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(t)
        }
    }
}

/*
 * Reminds users with no quiz summaries to try practice, in two steps. scheduleReminder checks the
 * quiz summary count and the viewed flag in SettingsManager. It then sets an exact alarm for 9:00
 * three days after the stored access date, sent to SparringReceiver through a broadcast
 * PendingIntent. postTryPracticeNotification sets the viewed flag first, so later scheduling calls
 * return early, then checks the history again before it builds and posts the notification. Both
 * paths read QuizStore and the context from ServiceLocator.
 */
package app.quiz

import android.app.AlarmManager
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import app.notification.PracticeFirstTimeNotification
import app.notifications.NotificationHelper
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.receivers.SparringReceiver
import quiz.QuizStore
import providers.DateProvider
import app.util.DateFormatter
import app.util.Logger2
import app.common.util.PendingIntentFlags
import app.common.util.scheduleExactAlarm

/**
 * The defaults resolve QuizStore from ServiceLocator at construction, so a provider must be
 * registered by then; a missing one fails the cast.
 */
class TryPracticeReminder(
    private val quizRepository: QuizStore =
        ServiceLocator.getProviders()[QuizStore::class]?.value as QuizStore,
    private val dateProvider: DateProvider = DateProvider.create(),
) {

    private fun getContext(): Context = ServiceLocator.context

    private fun createPendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, SparringReceiver::class.java)
            .setAction("com.velmerel.quiz.TRY_PRACTICE_NOTIFICATION")
        val flags = PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)

        // A fixed request code and action make every call return the same PendingIntent, which
        // lets the cancel in scheduleReminder drop an earlier alarm.
        return PendingIntent.getBroadcast(context, 2147483643, intent, flags)
    }

    suspend fun postTryPracticeNotification() {
        val repository = ServiceLocator.getProviders()[QuizStore::class]?.value as QuizStore
        // The flag is set even when the history check below returns early, so scheduleReminder
        // stops scheduling from then on.
        SettingsManager.setTryPracticeNotificationViewed(true)

        if (repository.getSummaryCount() > 0) {
            Logger2.log(TAG, "Cannot handle notification, history is > 0")
            return
        }

        val notificationManager = NotificationManagerCompat.from(getContext())
        val notification: Notification =
            PracticeFirstTimeNotification().createNotification(getContext(), notificationManager)

        // Without permission to post, the notification is built but never posted or tracked.
        if (NotificationHelper.canPostNotifications(getContext())) {
            if ("TryPractice".isNotEmpty()) {
                AnalyticsManager.trackEventWithPair(
                    "App Notifications - Showed",
                    "type" to "TryPractice"
                )
            }
            Logger2.log(TAG, "Posting Try Practice notification")
            notificationManager.notify(NotificationHelper.createNotificationId(), notification)
        }
    }

    suspend fun scheduleReminder() {
        val history = quizRepository.getSummaryCount()

        if (history > 0) {
            Logger2.log(TAG, "Cannot schedule reminder, history is > 0")
            return
        }

        if (SettingsManager.isTryPracticeNotificationViewed()) {
            Logger2.log(TAG, "Cannot schedule reminder, already viewed")
            return
        }

        val onboardingDate = SettingsManager.getDateAccessAsDate() ?: return
        val localDate = DateFormatter.toLocalDate(onboardingDate) ?: return
        // Any missing date ends the call; an access date on day D gives an alarm at 9:00 on day
        // D+3.
        val reminderDate = localDate.plusDays(3) ?: return
        val localTime = reminderDate.atTime(9, 0) ?: return
        val days = DateFormatter.daysBetween(dateProvider.now(), localTime.toLocalDate())

        // Days counts from today to the reminder day, so only an access date after today pushes it
        // past 3.
        if (days > 3) {
            Logger2.log(TAG, "Cannot schedule reminder, onboarding date > 3 days")
            return
        }
        val context = getContext()
        val alarmManager = context.getSystemService(AlarmManager::class.java)!!
        val pendingIntent = createPendingIntent(context)

        alarmManager.cancel(pendingIntent)
        alarmManager.scheduleExactAlarm(
            DateFormatter.toEpochMillis(localTime),
            pendingIntent,
            tag = "ScheduleTryPracticeRemi",
        )
    }

    companion object {
        private const val TAG = "ScheduleTryPracticeRemi"
    }
}

/*
 * Posts a one-time prompt to try practice for users with no quiz summaries. scheduleNotification
 * first marks the notification as viewed in settings, so this is recorded even when the call
 * returns early. It then reads the summary count from QuizRepository and stops if the count is
 * above zero. Otherwise it builds the notification and posts it, with an analytics event, only
 * when NotificationHelper allows posting.
 */
package app.quiz2

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import app.common.util.logWithTag
import app.notification.PracticeFirstTimeNotification
import app.notifications.NotificationHelper
import app.schedule2.DateProvider
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.view.quiz.QuizRepository

class TryPracticeNotifier(
    private val quizRepository: QuizRepository =
        ServiceLocator.getProviders()[QuizRepository::class]?.value as QuizRepository,
    private val dateProvider: DateProvider = DateProvider.now,
) {
    /**
     * Read from ServiceLocator on every access rather than stored.
     */
    private val context: Context
        get() = ServiceLocator.context

    suspend fun scheduleNotification() {
        // Resolves QuizRepository from ServiceLocator at call time; the cast throws if no provider
        // is registered.
        val repository = ServiceLocator.getProviders()[QuizRepository::class]?.value as QuizRepository
        SettingsManager.setTryPracticeNotificationViewed(true)

        val historyCount = repository.getSummaryCount()
        // Any summary count above zero ends the call without posting anything.
        if (historyCount > 0) {
            "ScheduleTryPracticeRemi".logWithTag("Cannot handle notification, history is > 0")
            return
        }

        val notificationManager = NotificationManagerCompat.from(context)
        // The notification is built before the permission check, so it is built even when posting
        // is not allowed.
        val notification = PracticeFirstTimeNotification()
            .createNotification(context = context, notificationManager = notificationManager)

        if (NotificationHelper.canPostNotifications(context)) {
            val notificationType = "TryPractice"
            if (notificationType.isNotEmpty()) {
                AnalyticsManager2.trackEvent(
                    "App Notifications - Showed",
                    "type" to notificationType,
                )
            }
            "ScheduleTryPracticeRemi".logWithTag("Posting Try Practice notification")
            // Each post takes its id from NotificationHelper.createNotificationId.
            notificationManager.notify(
                NotificationHelper.createNotificationId(),
                notification,
            )
        }
    }

    companion object
}

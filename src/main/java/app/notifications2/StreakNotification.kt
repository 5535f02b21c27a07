/*
 * Builds the streak notification, with wording chosen from daysSinceLastStreak() of the shared
 * StreakManager.streak. Gaps of one to three days get reminder strings. Any other value falls back
 * to the congratulation text from streakMessage. The result is a high-priority, auto-cancelling
 * notification on the streaks channel that uses StreakManager's chosen sound and the home pending
 * intent.
 */
package app.notifications2

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.notification.NotificationFactory
import app.notifications.NotificationChannels
import app.notifications.NotificationHelper
import app.resources.R
import app.streak.StreakManager
import app.streak.daysSinceLastStreak
import com.velmerel.managers.IntentHelper

class StreakNotification : NotificationFactory {
    override fun createNotification(context: Context, manager: NotificationManagerCompat): Notification {
        val pendingIntent = IntentHelper.pendingOpenHome(context)

        val channel = NotificationChannels.buildNotification(
            NotificationChannels.streaksChannel,
            manager
        )

        // Obtener sonido personalizado
        val soundUri = NotificationHelper.getSoundUri(context, StreakManager.reminderSound)

        val streak = StreakManager.streak
        // Computed once from the same streak object that streakMessage receives in the fallback
        // branch.
        val daysSinceLastStreak = streak.daysSinceLastStreak()


        // Only the exact values 1, 2 and 3 choose reminder strings. Zero, negatives and anything
        // above 3 go to streakMessage, so 0 days with a streak of 13 shows the thirteen-day
        // congratulation pair.
        val (title, description) = when (daysSinceLastStreak) {
            1 -> {
                context.getString(R.string.reminder_streak_title) to
                        context.getString(R.string.reminder_streak_description)
            }

            2 -> {
                context.getString(R.string.reminder_streak_title_for_two_days) to
                        context.getString(R.string.reminder_streak_description_for_two_days)
            }

            3 -> {
                context.getString(R.string.reminder_streak_title_for_three_days) to
                        context.getString(R.string.reminder_streak_description_for_three_days)
            }

            else -> {
                streakMessage(streak, context)
            }
        }

        // Unlike the daily and reminder notifications, this one uses the sound URI resolved from
        // StreakManager.reminderSound instead of the default notification sound.
        return NotificationCompat.Builder(context, channel.id)
            .setContentTitle(title)
            .setContentText(description)
            .setSmallIcon(R.drawable.ic_notification)
            .setAutoCancel(true)
            .setSound(soundUri)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .build()
    }
}

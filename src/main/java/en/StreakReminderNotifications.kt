package en

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.notification.NotificationFactory
import app.notifications.NotificationChannels
import app.notifications.NotificationHelper
import app.resources.R
import com.velmerel.managers.IntentHelper
import streaks.StreaksManager

/**
 * The evening streak reminder: today's practice is still missing and the streak ends at midnight.
 * Its title gives the current streak.
 */
class NightStreakNotification : NotificationFactory {
    override fun createNotification(context: Context, manager: NotificationManagerCompat): Notification =
        streakReminder(
            context,
            manager,
            context.getString(R.string.night_streak_notification_title, StreaksManager.streak.streak),
            context.getString(R.string.night_streak_notification_description),
        )
}

/**
 * Told two days after the last practice of a streak that can't be recovered: the streak is lost.
 * Its title gives the streak that was lost.
 */
class LostStreakNotification : NotificationFactory {
    override fun createNotification(context: Context, manager: NotificationManagerCompat): Notification =
        streakReminder(
            context,
            manager,
            context.getString(R.string.lost_streak_notification_title, StreaksManager.streak.streak),
            context.getString(R.string.lost_streak_notification_description),
        )
}

/** On the streaks channel, with the streak reminder's sound (none for "no_sound"); a tap opens the home screen. */
private fun streakReminder(context: Context, manager: NotificationManagerCompat, title: String, text: String): Notification {
    val channel = NotificationChannels.buildNotification(NotificationChannels.streaksChannel, manager)
    return NotificationCompat.Builder(context, channel.id)
        .setContentTitle(title)
        .setContentText(text)
        .setSmallIcon(R.drawable.ic_notification)
        .setAutoCancel(true)
        .setSound(NotificationHelper.getSoundUri(context, StreaksManager.reminderSound))
        .setPriority(NotificationCompat.PRIORITY_HIGH)
        .setContentIntent(IntentHelper.pendingOpenHome(context))
        .build()
}

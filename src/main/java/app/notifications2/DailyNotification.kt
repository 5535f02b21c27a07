/*
 * Builds the daily reminder notification on demand. It resolves a channel from the streaks channel
 * definition, then builds a high-priority, auto-cancelling notification with fixed title and text
 * strings and the default notification sound. Its content intent comes from
 * IntentHelper.pendingOpenHome.
 */
package app.notifications2

import android.app.Notification
import android.content.Context
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.notification.NotificationFactory
import app.notifications.NotificationChannels
import app.resources.R
import com.velmerel.managers.IntentHelper

class DailyNotification : NotificationFactory {
    override fun createNotification(context: Context, manager: NotificationManagerCompat): Notification {
        // Set below as the content intent, so tapping the notification fires it, and setAutoCancel
        // then removes the notification.
        val pendingIntent = IntentHelper.pendingOpenHome(context)

        val channel = NotificationChannels.buildNotification(
            NotificationChannels.streaksChannel,
            manager
        )

        // On Android 8.0 and later, priority and sound come from the channel whose id is used
        // here, so the two setters only affect older versions.
        return NotificationCompat.Builder(context, channel.id)
            .setContentTitle(context.getString(R.string.daily_notification_title))
            .setContentText(context.getString(R.string.notification_reminder_text_two))
            .setSmallIcon(R.drawable.ic_notification)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(pendingIntent)
            .build()
    }
}

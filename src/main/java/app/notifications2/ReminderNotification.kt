/*
 * Builds the reminder notification on demand. It takes the channel resolved from the streaks
 * channel definition and the home pending intent, then builds a high-priority, auto-cancelling
 * notification with the reminder title, reminder text and default notification sound.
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

class ReminderNotification : NotificationFactory {
    override fun createNotification(context: Context, manager: NotificationManagerCompat): Notification {
        // Tapping the notification fires this intent, because it is set below as the content
        // intent together with auto-cancel.
        val pendingIntent = IntentHelper.pendingOpenHome(context)

        val channel = NotificationChannels.buildNotification(
            NotificationChannels.streaksChannel,
            manager
        )

        // The channel id must come from the channel resolved above. On Android 8.0 and later, the
        // channel's settings override the priority and sound set here.
        return NotificationCompat.Builder(context, channel.id)
            .setContentTitle(context.getString(R.string.reminder_notification_title))
            .setContentText(context.getString(R.string.notification_reminder_text))
            .setSmallIcon(R.drawable.ic_notification)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(pendingIntent)
            .build()
    }
}

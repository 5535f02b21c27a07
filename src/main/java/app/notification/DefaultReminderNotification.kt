/*
 * Builds a fixed reminder notification on the premium channel; tapping it opens the home screen
 * through the pending intent from IntentHelper, and the channel is set up first because its id
 * keys the builder.
 */
package app.notification

import android.app.Notification
import android.content.Context
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.notifications.NotificationChannels
import app.resources.AppDrawables
import app.resources.ResourceIds
import com.velmerel.managers.IntentHelper

class DefaultReminderNotification : NotificationFactory {
    override fun createNotification(context: Context, manager: NotificationManagerCompat): Notification {
        val pendingIntent = IntentHelper.pendingOpenHome(context)
        val config = NotificationChannels.buildNotification(
            channelInfo = NotificationChannels.premiumChannel,
            notificationManagerCompat = manager,
        )
        // Auto-cancel removes the notification once tapped. Priority 1 is
        // NotificationCompat.PRIORITY_HIGH, which counts before Android 8. From Android 8 the
        // channel's settings, not the builder's sound, decide how it sounds.
        return NotificationCompat.Builder(context, config.id)
            .setContentTitle(context.getString(ResourceIds.defaultReminderTitle))
            .setContentText(context.getString(ResourceIds.defaultReminderText))
            .setSmallIcon(AppDrawables.notificationIcon)
            .setAutoCancel(true)
            .setPriority(1)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(pendingIntent)
            .build()
    }
}

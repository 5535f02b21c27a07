/*
 * Builds the notice that the subscription is about to end, on the premium channel with the
 * system's default notification sound; a tap opens the home screen through IntentHelper.
 */
package sm

import android.app.Notification
import android.content.Context
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.notification.NotificationFactory
import app.notifications.NotificationChannels
import app.resources.R
import com.velmerel.managers.IntentHelper

/** Tells that the subscription is about to end. A tap opens the home screen. */
class SubscriptionEndNotification : NotificationFactory {
    override fun createNotification(context: Context, manager: NotificationManagerCompat): Notification {
        // The premium channel keeps this notice apart from the daily reminders, so the user can
        // switch the two off separately.
        val channel = NotificationChannels.buildNotification(NotificationChannels.premiumChannel, manager)
        // The sound set on the builder is used only before Android 8; from Android 8 on, the
        // premium channel's own sound plays instead.
        return NotificationCompat.Builder(context, channel.id)
            .setContentTitle(context.getString(R.string.subscription_end_notification_title))
            .setContentText(context.getString(R.string.subscription_end_notification_text))
            .setSmallIcon(R.drawable.ic_notification)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(IntentHelper.pendingOpenHome(context))
            .build()
    }
}

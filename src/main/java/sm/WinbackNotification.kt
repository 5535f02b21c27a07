/*
 * Builds the winback reminder notification. It creates an intent for WinbackPremiumActivity that
 * carries the reminder flag, wraps it in a PendingIntent and attaches it as the tap action of a
 * high-priority notification on the premium channel. The channel comes from NotificationChannels
 * before the builder is made, because the builder needs the channel's id.
 */
package sm

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.common.util.PendingIntentFlags
import app.notification.NotificationFactory
import app.notifications.NotificationChannels
import app.resources.R
import com.velmerel.view.premium.WinbackPremiumActivity

/**
 * The winback reminder for a user who left premium. A tap opens the winback paywall, marked as
 * opened from the reminder.
 */
class WinbackNotification : NotificationFactory {
    override fun createNotification(context: Context, manager: NotificationManagerCompat): Notification {
        // The extra tells the paywall that the reminder opened it. NEW_TASK lets the activity
        // start when the given context is not an activity.
        val intent = Intent(context, WinbackPremiumActivity::class.java)
            .putExtra("extra_winback_reminder", true)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The request code is the current time cut to an Int, which can be negative, so each built
        // notification usually gets its own PendingIntent instead of updating an earlier one.
        // FLAG_UPDATE_CURRENT refreshes the extras when two codes do coincide.
        val pending = PendingIntent.getActivity(
            context, System.currentTimeMillis().toInt(), intent, PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
        )
        // Supplies the premium channel that the builder below takes its id from.
        val channel = NotificationChannels.buildNotification(NotificationChannels.premiumChannel, manager)
        // Auto-cancel removes the notification once it is tapped. The priority and the default
        // notification sound set here are the ones that count on systems without channels.
        return NotificationCompat.Builder(context, channel.id)
            .setContentTitle(context.getString(R.string.winback_notification_title))
            .setContentText(context.getString(R.string.winback_notification_text))
            .setSmallIcon(R.drawable.ic_notification)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(pending)
            .build()
    }
}

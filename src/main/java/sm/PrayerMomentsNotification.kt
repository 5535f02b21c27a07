package sm

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.common.util.PendingIntentFlags
import app.notification.NotificationFactory
import app.notifications.NotificationChannels
import app.notifications.NotificationHelper
import app.res.StringIds
import app.resources.AppDrawables
import app.util.IntentExtras
import com.velmerel.model.Routine
import com.velmerel.view.chat.BibleChatActivity

/**
 * The prayer moments reminder: a tap opens the chat in prayer mode (the action and notification
 * name that BibleChatActivity reads).
 */
class PrayerMomentsNotification(
    private val routine: Routine
) : NotificationFactory {
    /**
     * Builds the prayer moments notification for a routine: fixed title and text from string
     * resources, the routine's sound, and a tap that opens the chat activity with the prayer
     * action and a notification name for it to read.
     */
    override fun createNotification(context: Context, manager: NotificationManagerCompat): Notification {
        // If the chat activity is already on top it receives this intent as a new one; otherwise
        // any activities above it are cleared first.
        val intent = Intent(context, BibleChatActivity::class.java).apply {
            action = "com.velmerel.reminders.ACTION_OPEN_CHAT_PRAYER"
            putExtra(IntentExtras.NOTIFICATION_NAME, "Notification Prayer Moments")
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        // The request code is the current time cut to an Int, so reminders built at different
        // moments usually get separate PendingIntents. toInt keeps only the low 32 bits of the
        // millisecond count, so the code can be negative.
        val pendingIntent = PendingIntent.getActivity(
            context, System.currentTimeMillis().toInt(), intent,
            PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT),
        )
        // The routine's sound is given to both the channel and the builder: on Android 8 and later
        // the channel's sound is the one played, and the builder's serves older versions.
        val soundUri = NotificationHelper.getRoutineSoundUri(context, routine)
        val info = NotificationChannels.buildNotification(
            channelInfo = NotificationChannels.dailyChannel,
            notificationManagerCompat = manager,
            sound = soundUri
        )
        return NotificationCompat.Builder(context, info.id)
            .setContentTitle(context.getString(StringIds.prayer_moments_title))
            .setContentText(context.getString(StringIds.prayer_moments_quote))
            .setSound(soundUri)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(AppDrawables.notificationIcon)
            .setContentIntent(pendingIntent)
            .build()
    }
}

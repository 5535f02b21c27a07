/*
 * Builds a routine's quote reminder: the message as collapsed and expanded text, the routine's
 * sound on a channel of its own, a tap that opens the quote, and a share action; when asked, it
 * also adds an action that opens this app's store page.
 */
package sm

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.common.util.PendingIntentFlags
import app.notification.NotificationFactory
import app.notifications.NotificationChannels
import app.notifications.NotificationHelper
import app.R
import app.resources.AppDrawables
import app.resources.ResourceIds
import com.velmerel.managers.IntentHelper
import com.velmerel.model.Routine
import com.velmerel.model.UserQuote

/**
 * A routine's quote reminder, on the routine's own channel with its sound: the quote as text, a tap
 * opens it in the feed, a share action; with [showRate], a rate action to the store page.
 */
class RoutineNotification(
    private val routine: Routine,
    private val notificationId: Int,
    private val message: String,
    private val quote: UserQuote,
    private val showRate: Boolean,
) : NotificationFactory {
    override fun createNotification(context: Context, manager: NotificationManagerCompat): Notification {
        val soundUri = NotificationHelper.getRoutineSoundUri(context, routine)
        // The channel id carries the routine's id, so each routine has its own channel and its own
        // sound; on Android 8 and later a channel's sound is fixed when the channel is made.
        val info = NotificationChannels.buildNotification(
            channelInfo = NotificationChannels.createRoutineChannel("routineReminder-${routine.routineId}"),
            notificationManagerCompat = manager,
            sound = soundUri
        )
        // BigTextStyle shows the whole message when the notification is expanded, while
        // setContentText gives the one-line collapsed form.
        val builder = NotificationCompat.Builder(context, info.id)
            .setContentTitle(context.getString(ResourceIds.defaultQuoteTitle))
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setSound(soundUri)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(AppDrawables.notificationIcon)
            .setContentIntent(IntentHelper.pendingViewQuote(context, quote))
            .addAction(
                AppDrawables.shareIcon,
                context.getString(ResourceIds.reminderActionShare),
                IntentHelper.pendingShareQuote(context, notificationId, quote)
            )
        // The store link is built from the installed package name. Its PendingIntent reuses
        // notificationId as the request code, as the share action does.
        if (showRate) {
            val rateIntent = Intent(Intent.ACTION_VIEW, Uri.parse(IntentHelper.playStoreUrl(context.packageName)))
            builder.addAction(
                AppDrawables.notificationIcon,
                context.getString(R.string.rate_us),
                PendingIntent.getActivity(context, notificationId, rateIntent, PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT))
            )
        }
        return builder.build()
    }
}

/*
 * Builds the account-hold billing reminder. An intent to BillingIssueActivity carries the
 * AccountHold issue key and is wrapped in a PendingIntent. The premium channel info supplies the
 * channel id, and the method returns a high-priority, auto-cancelling notification with the
 * default notification sound for the caller to post.
 */
package app.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.billing2.BillingIssueType
import app.common.util.PendingIntentFlags
import app.notifications.NotificationChannels
import app.resources.AppDrawables
import app.resources.ResourceIds
import com.velmerel.view.premium.BillingIssueActivity

class AccountHoldNotification : NotificationFactory {
    override fun createNotification(
        context: Context,
        manager: NotificationManagerCompat
    ): Notification {
        // With CLEAR_TOP and SINGLE_TOP together, if BillingIssueActivity is already in the task,
        // the activities above it are removed and the existing instance receives this intent
        // through onNewIntent instead of being recreated.
        val notificationIntent = Intent(context, BillingIssueActivity::class.java).apply {
            putExtra("billing_issue_type", BillingIssueType.AccountHold.key)
            putExtra("from_reminder", true)
            addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
        }

        // The request code is the current time in milliseconds truncated to Int, so calls made in
        // different milliseconds get distinct PendingIntents. FLAG_UPDATE_CURRENT only replaces
        // extras when both the code and the intent match an existing PendingIntent.
        val pending = PendingIntent.getActivity(
            context,
            System.currentTimeMillis().toInt(),
            notificationIntent,
            PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
        )

        val info = NotificationChannels.buildNotification(
            channelInfo = NotificationChannels.premiumChannel,
            notificationManagerCompat = manager
        )

        return NotificationCompat.Builder(context, info.id)
            .setContentTitle(context.getString(ResourceIds.accountHoldTitle))
            .setContentText(context.getString(ResourceIds.accountHoldText))
            .setSmallIcon(AppDrawables.notificationIcon)
            .setAutoCancel(true)
            // high priority
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(pending)
            .build()
    }
}

/*
 * Builds a sale notification on the premium channel whose collapsed and expanded looks come from
 * custom layouts. Where a tap leads depends on isInSecondPeriod. In the second period the tap
 * opens SpecialEventPremiumActivity directly through a time-keyed PendingIntent. Before it, the
 * sale intent from PremiumActivityLauncher is wrapped by createActivityPendingIntent. Both intents
 * carry the same from and source extras.
 */
package app.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.common.util.DateUtils
import app.common.util.DateUtils2
import app.common.util.IntentKeys
import app.common.util.PendingIntentFlags
import app.notifications.NotificationChannels
import app.resources.AppDrawables
import app.resources.LayoutIds
import com.velmerel.managers.whitelistEndDateReached
import com.velmerel.view.premium.SpecialEventPremiumActivity

class SpecialEventNotification : NotificationFactory {
    override fun createNotification(context: Context, manager: NotificationManagerCompat): Notification {
        // The period is checked each time the notification is built, so the target follows the
        // date at build time, not the date it was scheduled.
        val pendingIntent = if (DateUtils2.isInSecondPeriod()) {
            // CLEAR_TOP with SINGLE_TOP reuses a running instance of the activity, clearing what
            // lies above it and delivering the intent to it, instead of stacking a second copy.
            Intent(context, SpecialEventPremiumActivity::class.java).apply {
                putExtra(IntentKeys.fromKey, "fromNotification")
                putExtra(IntentKeys.source, "Notification Sale")
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }.let { intent ->
                PendingIntent.getActivity(
                    context,
                    System.currentTimeMillis().toInt(),
                    intent,
                    PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT),
                )
            }
        } else {
            // No flags are added to this intent. The request code and flags are chosen inside
            // createActivityPendingIntent.
            com.velmerel.managers.PremiumActivityLauncher.getSalePremiumIntent(context).apply {
                putExtra(IntentKeys.fromKey, "fromNotification")
                putExtra(IntentKeys.source, "Notification Sale")
            }.let { intent ->
                com.velmerel.managers.createActivityPendingIntent(context, intent)
            }
        }

        val config = NotificationChannels.buildNotification(
            channelInfo = NotificationChannels.premiumChannel,
            notificationManagerCompat = manager,
        )
        // No title or text is set because the content comes from the layouts.
        // DecoratedCustomViewStyle keeps the system header and icon around them, with the compact
        // layout for the collapsed state and the big layout for the expanded one.
        val notification = NotificationCompat.Builder(context, config.id)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setSmallIcon(AppDrawables.notificationIcon)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCustomBigContentView(RemoteViews(context.packageName, LayoutIds.specialEventNotificationLayout))
            .setCustomContentView(RemoteViews(context.packageName, LayoutIds.specialEventNotificationCompactLayout))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setPriority(1)
            .build()
        return notification
    }
}

/** The second period starts once the whitelist's end has passed: the special-event paywall takes the sale's place. */
fun DateUtils2.isInSecondPeriod(): Boolean = DateUtils.whitelistEndDateReached()

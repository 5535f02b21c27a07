/*
 * Builds the grace-period billing reminder in the same way as the account-hold one: it opens
 * BillingIssueActivity with the GracePeriod key on the premium channel. Its text, however, is
 * formatted with a day count taken from the stored grace-period end date. daysSinceStart turns
 * that stored date into a non-negative number and falls back to 0 whenever it cannot.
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
import app.common.util.DateUtils
import app.common.util.PendingIntentFlags
import app.notifications.NotificationChannels
import app.resources.AppDrawables
import app.resources.ResourceIds
import com.velmerel.managers.SettingsManager
import com.velmerel.view.premium.BillingIssueActivity
import java.text.SimpleDateFormat
import java.util.Locale

class GracePeriodNotification : NotificationFactory {

    /**
     * Returns 0 when no end date is stored or when the string does not parse with the dd-MM-yyyy
     * pattern. Otherwise it returns DateUtils.daysBetween(now, date) clamped at zero, so a result
     * of -3 becomes 0.
     */
    private fun daysSinceStart(): Int {
        val dateStr = SettingsManager.getBillingGracePeriodEndDate() ?: return 0
        // Locale.US keeps parsing of the numeric pattern the same whatever locale the device uses.
        val format = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        val date = try {
            format.parse(dateStr)
        } catch (e: Exception) {
            return 0
        }
        val now = DateUtils.now()
        if (date == null) return 0

        return DateUtils.daysBetween(now, date).coerceAtLeast(0)
    }

    override fun createNotification(context: Context, manager: NotificationManagerCompat): Notification {
        val notificationIntent = Intent(context, BillingIssueActivity::class.java).apply {
            putExtra("billing_issue_type", BillingIssueType.GracePeriod.key)
            putExtra("from_reminder", true)
            addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
        }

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
            .setContentTitle(context.getString(ResourceIds.gracePeriodTitle))
            .setContentText(context.getString(ResourceIds.gracePeriodText, daysSinceStart().toString()))
            .setSmallIcon(AppDrawables.notificationIcon)
            .setAutoCancel(true)
            // high priority
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(pending)
            .build()
    }
}

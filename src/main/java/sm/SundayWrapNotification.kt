/*
 * Builds the Sunday wrap notification, with the week's read count in its text; a tap opens the
 * home activity with the wrap action and the count as the "read_count" extra.
 */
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
import app.resources.R
import com.velmerel.view.quotes.QuotesHomeActivity

/**
 * The weekly wrap, on Sunday: the quotes read this week ([reads]). A tap opens the home screen,
 * which reports the launch with the count.
 */
class SundayWrapNotification(private val reads: Int) : NotificationFactory {
    override fun createNotification(context: Context, manager: NotificationManagerCompat): Notification {
        // The action marks the launch as coming from the wrap; CLEAR_TOP with SINGLE_TOP hands the
        // intent to a home activity that is already running rather than opening another.
        val intent = Intent(context, QuotesHomeActivity::class.java)
            .setAction("com.velmerel.reminders.ACTION_SUNDAY_WRAP")
            .putExtra("read_count", reads)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // A time-based request code gives each wrap its own PendingIntent, so an older wrap's
        // count is not overwritten by a newer one.
        val pending = PendingIntent.getActivity(
            context, System.currentTimeMillis().toInt(), intent, PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
        )
        val channel = NotificationChannels.buildNotification(NotificationChannels.dailyChannel, manager)
        // No priority is set here, so older Android uses the default priority, and Android 8 and
        // later use the daily channel's importance.
        return NotificationCompat.Builder(context, channel.id)
            .setContentTitle(context.getString(R.string.sunday_wrap_notification_title))
            .setContentText(context.getString(R.string.sunday_wrap_notification_text, reads.toString()))
            .setSmallIcon(R.drawable.ic_notification)
            .setAutoCancel(true)
            .setContentIntent(pending)
            .build()
    }
}

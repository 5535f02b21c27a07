/*
 * Builds the advent calendar's notification for one day, with the day number in the title; a tap
 * brings up the home activity with the open-calendar action and "Reminder" as the advent source.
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
import app.util.IntentExtras
import com.velmerel.view.quotes.QuotesHomeActivity

/** The advent calendar's daily notification: [day] is open. A tap opens the calendar from the home screen. */
class AdventNotification(private val day: Int) : NotificationFactory {
    override fun createNotification(context: Context, manager: NotificationManagerCompat): Notification {
        // CLEAR_TOP with SINGLE_TOP reuses a home activity that is already running, handing it
        // this intent as a new intent instead of starting a second copy.
        val intent = Intent(context, QuotesHomeActivity::class.java)
            .setAction("com.velmerel.advent.ACTION_OPEN_CALENDAR")
            .putExtra(IntentExtras.EXTRA_ADVENT_SOURCE, "Reminder")
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // The day is the request code, so each day gets its own PendingIntent; a second
        // notification for the same day matches the first and FLAG_UPDATE_CURRENT updates its
        // extras in place.
        val pending = PendingIntent.getActivity(
            context, day, intent, PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
        )
        val channel = NotificationChannels.buildNotification(NotificationChannels.dailyChannel, manager)
        return NotificationCompat.Builder(context, channel.id)
            .setContentTitle(context.getString(R.string.advent_day_title, day.toString()))
            .setContentText(context.getString(R.string.advent_notification_text))
            .setSmallIcon(R.drawable.ic_notification)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pending)
            .build()
    }
}

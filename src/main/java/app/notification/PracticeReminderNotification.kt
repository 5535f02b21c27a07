/*
 * Template for practice reminders. Subclasses supply the tracking source, the string resource ids
 * and the sound. createNotification builds a daily-channel notification whose tap opens practice
 * with the source as an extra. getSoundUri is called twice, once for the channel and once for the
 * builder, so both agree only if it returns the same value each time.
 */
package app.notification

import android.app.Notification
import android.content.Context
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.common.util.IntentKeys
import app.notifications.NotificationChannels
import app.resources.AppDrawables
import com.velmerel.managers.IntentHelper

abstract class PracticeReminderNotification : NotificationFactory {

    abstract val trackingSource: String
    abstract val titleRes: Int
    abstract val contentTextRes: Int

    override fun createNotification(context: Context, manager: NotificationManagerCompat): Notification {
        // The block adds the subclass's tracking source to the intent built by IntentHelper.
        val pendingIntent = IntentHelper.pendingPractice(context) {
            putExtra(IntentKeys.source, trackingSource)
        }
        // The sound goes to the channel because from Android 8 the channel's sound is the one
        // played. The builder's setSound only counts on older versions.
        val config = NotificationChannels.buildNotification(
            channelInfo = NotificationChannels.dailyChannel,
            notificationManagerCompat = manager,
            sound = getSoundUri(context),
        )
        // The big-text style repeats the content text, so long text can expand instead of being
        // cut to one line.
        return NotificationCompat.Builder(context, config.id)
            .setContentTitle(context.getString(titleRes))
            .setContentText(context.getString(contentTextRes))
            .setSound(getSoundUri(context))
            .setAutoCancel(true)
            .setPriority(1)
            .setSmallIcon(AppDrawables.notificationIcon)
            .setContentIntent(pendingIntent)
            .setStyle(NotificationCompat.BigTextStyle().bigText(context.getString(contentTextRes)))
            .build()
    }

    abstract fun getSoundUri(context: Context): Uri?
}

/*
 * Builds the trial-ending notification through the NotificationFactory contract. The premium
 * channel is obtained first, and its id is what the notification is posted under. The notification
 * is high priority, uses the default sound, auto-cancels and opens the home screen when tapped.
 */
package com.velmerel.managers

import android.app.Notification
import android.content.Context
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.notification.NotificationFactory
import app.notifications.NotificationChannels
import app.resources.R

/** The reminder that the free trial is about to end (armed by scheduleTrialReminder). */
object TrialReminderManager {

    /** Tells that the trial ends soon. A tap opens the home screen. */
    class TrialEndingNotification : NotificationFactory {
        override fun createNotification(context: Context, manager: NotificationManagerCompat): Notification {
            // The channel comes before the builder because NotificationCompat.Builder needs the
            // channel's id.
            val channel = NotificationChannels.buildNotification(NotificationChannels.premiumChannel, manager)
            // On Android 8 and later the channel's settings govern importance and sound, so
            // setPriority and setSound take effect only on older devices; auto-cancel removes the
            // notification once it is tapped.
            return NotificationCompat.Builder(context, channel.id)
                .setContentTitle(context.getString(R.string.trial_reminder_title))
                .setContentText(context.getString(R.string.trial_reminder_description))
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(IntentHelper.pendingOpenHome(context))
                .build()
        }
    }
}

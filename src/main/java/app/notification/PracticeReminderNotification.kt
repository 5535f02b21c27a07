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

/**
 * Shared layout for practice reminders. Subclasses supply only the tracking source, the strings
 * and the sound.
 */
abstract class PracticeReminderNotification : NotificationFactory {

    abstract val trackingSource: String
    abstract val titleRes: Int
    abstract val contentTextRes: Int

    override fun createNotification(context: Context, manager: NotificationManagerCompat): Notification {
        // trackingSource is put on the intent so the practice screen can attribute the open.
        val pendingIntent = IntentHelper.pendingOpenHomePractice(context) {
            putExtra(IntentKeys.source, trackingSource)
        }
        // The sound is given to both the channel and the builder. From Android 8.0 the channel's
        // sound governs, and the builder's sound covers older versions.
        val config = NotificationChannels.buildNotification(
            config = NotificationChannels.dailyChannel,
            manager = manager,
            soundUri = getSoundUri(context),
        )
        return NotificationCompat.Builder(context, config.id)
            .l(context.getString(titleRes))
            .k(context.getString(contentTextRes))
            .setSound(getSoundUri(context))
            .f(true)
            .v(1)
            .x(AppDrawables.notificationIcon)
            .j(pendingIntent)
            .setStyle(NotificationCompat.BigTextStyle().h(context.getString(contentTextRes)))
            .build()
    }

    /**
     * Called twice per notification, so it should return the same URI both times.
     */
    abstract fun getSoundUri(context: Context): Uri
}

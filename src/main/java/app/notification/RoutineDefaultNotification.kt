/*
 * Builds the default routine reminder on the daily channel with the routine's sound. It follows
 * the same steps as the alarm reminder but uses the routineDefault strings and the tap target from
 * IntentHelper.pendingPractice.
 */
package app.notification

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.notifications.NotificationChannels
import app.notifications.NotificationHelper
import app.resources.AppDrawables
import app.resources.ResourceIds
import com.velmerel.managers.IntentHelper
import com.velmerel.model.Routine

class RoutineDefaultNotification(
    private val routine: Routine
): NotificationFactory {
    override fun createNotification(
        context: Context,
        manager: NotificationManagerCompat
    ): Notification {
        // Tapping opens the practice, as the practice routine's reminder does (pendingPractice).
        val pendingIntent = IntentHelper.pendingPractice(context)
        val soundUri = NotificationHelper.getRoutineSoundUri(context, routine)

        // Passing soundUri to the channel matters on Android 8.0 and later, where the channel, not
        // setSound, decides which sound plays.
        val info = NotificationChannels.buildNotification(
            channelInfo = NotificationChannels.dailyChannel,
            notificationManagerCompat = manager,
            sound = soundUri
        )

        return NotificationCompat.Builder(context, info.id)
            .setContentTitle(context.getString(ResourceIds.routineDefaultTitle))
            .setContentText(context.getString(ResourceIds.routineDefaultText))
            .setSound(soundUri)
            .setAutoCancel(true)
            // high priority
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(AppDrawables.notificationIcon)
            .setContentIntent(pendingIntent)
            .setStyle(NotificationCompat.BigTextStyle().bigText(context.getString(ResourceIds.routineDefaultText)))
            .build()
    }
}

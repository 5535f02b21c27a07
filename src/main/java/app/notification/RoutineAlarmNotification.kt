/*
 * Builds the routine alarm reminder on the daily channel. It uses the routine's sound and a tap
 * target from IntentHelper.pendingDailyChat.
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

class RoutineAlarmNotification(
    private val routine: Routine
) : NotificationFactory {

    override fun createNotification(context: Context, manager: NotificationManagerCompat): Notification {
        val pendingIntent = IntentHelper.pendingDailyChat(context)

        val soundUri = NotificationHelper.getRoutineSoundUri(context, routine)

        // The sound uri goes both to the channel and to setSound. On Android 8.0 and later the
        // channel's sound applies, while setSound and setPriority take effect only on older
        // versions.
        val info = NotificationChannels.buildNotification(
            channelInfo = NotificationChannels.dailyChannel,
            notificationManagerCompat = manager,
            sound = soundUri
        )

        return NotificationCompat.Builder(context, info.id)
            .setContentTitle(context.getString(ResourceIds.routineAlarmTitle))
            .setContentText(context.getString(ResourceIds.routineAlarmText))
            .setSound(soundUri)
            .setAutoCancel(true)
            // high priority
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(AppDrawables.notificationIcon)
            .setContentIntent(pendingIntent)
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(context.getString(ResourceIds.routineAlarmText))
            )
            .build()
    }
}

package app.notification

import android.app.Notification
import android.content.Context
import androidx.core.app.o_2
import androidx.core.app.r_2
import app.notifications.NotificationChannels
import app.notifications.NotificationHelper
import app.resources.AppDrawables
import app.resources.ResourceIds
import com.velmerel.managers.IntentHelper
import com.velmerel.model.Routine

class RoutineAlarmNotification(
    private val routine: Routine
) : NotificationFactory {

    override fun buildNotification(context: Context, manager: r_2): Notification {
        // Tapping leads to the target built by pendingDailyChat.
        val pendingIntent = IntentHelper.pendingDailyChat(context)

        val soundUri = NotificationHelper.getRoutineSoundUri(context, routine)

        // Shares dailyChannel with the other routine notifications. On Android 8 and later an
        // existing channel keeps its sound, so routines cannot each set their own sound there.
        val info = NotificationChannels.buildNotification(
            channelName = NotificationChannels.dailyChannel,
            manager = manager,
            sound = soundUri
        )

        return o_2.e_2(context, info.a())
            .l(context.getString(ResourceIds.routineAlarmTitle))
            .k(context.getString(ResourceIds.routineAlarmText))
            .y(soundUri)
            .f(true)
            // high priority
            .v(1)
            .x(AppDrawables.notificationIcon)
            .j(pendingIntent)
            .z(
                o_2.c_2()
                    .h(context.getString(ResourceIds.routineAlarmText))
            )
            .c()
    }
}

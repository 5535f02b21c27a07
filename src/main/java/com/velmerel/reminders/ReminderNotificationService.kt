/*
 * Turns a start intent into one routine reminder notification, then stops itself. onStartCommand
 * looks up the routine named by the intent's "routine_id" extra and picks the notification kind
 * from the intent action. When notifications are allowed, it records an analytics event and posts
 * the notification. It calls stopSelf on every path, so no work is carried between starts.
 */
package com.velmerel.reminders

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationManagerCompat
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.RoutineManager
import app.common.util.logWithTag
import app.notification.RoutineDefaultNotification
import app.notification.RoutineSummaryNotification
import app.notifications.NotificationHelper

class ReminderNotificationService : Service() {
    companion object {}

    /**
     * Returning null refuses binding, so the service is reached only through start intents.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        logWithTag("ReminderNotificationService", "onStartCommand with ${intent?.action}")

        // Without a matching routine nothing is posted: the service stops at once, and
        // START_NOT_STICKY keeps the system from restarting it.
        val routine = RoutineManager.findRoutine(intent?.getStringExtra("routine_id").orEmpty()) ?: run {
            stopSelf()
            return START_NOT_STICKY
        }

        val manager = NotificationManagerCompat.from(this)

        when (intent?.action) {
            "com.velmerel.reminder.handlers.ACTION_HANDLE_PRACTICE" -> {
                logWithTag("ReminderNotificationService", "notify action daily practice")
                // Both the analytics event and the post sit behind this check, so a reminder that
                // can't be shown is never counted as shown.
                if (NotificationHelper.canPostNotifications(this)) {
                    if ("Practice".isNotEmpty()) {
                        AnalyticsManager2.registerActionPair("App Notifications - Showed", "type" to "Practice")
                    }

                    // With a fixed ID, a newer practice reminder replaces the older one instead of
                    // stacking. The write branch uses Int.MAX_VALUE - 1, so the two kinds can be
                    // shown side by side.
                    manager.notify(Int.MAX_VALUE, RoutineDefaultNotification(routine).createNotification(this, manager))
                }
            }
            "com.velmerel.reminder.handlers.ACTION_HANDLE_WRITE" -> {
                logWithTag("ReminderNotificationService", "notify action daily write")
                if (NotificationHelper.canPostNotifications(this)) {
                    if ("DailyWrite".isNotEmpty()) {
                        AnalyticsManager2.registerActionPair("App Notifications - Showed", "type" to "DailyWrite")
                    }

                    manager.notify(Int.MAX_VALUE - 1, RoutineSummaryNotification(routine).createNotification(this, manager))
                }
            }
        }

        // Reached after either branch and after an action matching neither, so each start ends the
        // service.
        stopSelf()

        return START_NOT_STICKY
    }
}

/*
 * Logs the trigger time under a tag, then sets a wake-capable alarm that may fire in idle mode,
 * exact wherever that is allowed.
 */
package app.common.util

import android.app.AlarmManager
import android.app.PendingIntent
import android.os.Build

fun AlarmManager.scheduleExactAlarm(
    triggerAtMillis: Long,
    operation: PendingIntent,
    type: Int = AlarmManager.RTC_WAKEUP,
    tag: String = "AlarmManager",
) {
    logWithTag(
        tag,
        "Scheduled to ${fromMillis(triggerAtMillis).formatDate("dd-MM-yyyy HH:mm")}"
    )

    when {
        // From Android 12, exact alarms need permission, so without it the alarm is set inexactly
        // instead of failing.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> when {
            canScheduleExactAlarms() -> setExactAndAllowWhileIdle(type, triggerAtMillis, operation)
            else -> setAndAllowWhileIdle(type, triggerAtMillis, operation)
        }
        else -> setExactAndAllowWhileIdle(
            type,
            triggerAtMillis,
            operation
        )
    }
}

/*
 * Arms and cancels one exact alarm that broadcasts to AlarmReceiver with the practice routine id
 * and the game flag. schedule returns early unless isEnabled holds; otherwise it picks the next
 * 12:00 in local time. cancel rebuilds the same PendingIntent, then drops both the alarm and the
 * intent.
 */
package tm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.common.util.PendingIntentFlags
import app.common.util.scheduleExactAlarm
import app.util.IntentExtras
import com.velmerel.receivers.AlarmReceiver
import java.time.LocalDateTime
import java.time.ZoneId

/**
 * The daily reminder game's alarm, in the flavours with reminder games ("vocabulary", "zalrovia"):
 * at 12:00 the practice routine's alarm, flagged as a game reminder. Other flavours arm none.
 */
object GameAlarms {
    private const val HOUR = 12

    private fun isEnabled(): Boolean = listOf("vocabulary", "zalrovia").contains("motivation")

    fun schedule(context: Context) {
        if (!isEnabled()) return
        val now = LocalDateTime.now()
        var next = now.toLocalDate().atTime(HOUR, 0)
        // The alarm moves to the next day when the current time is 12:00 or later. For example, at
        // 12:00 exactly or at 15:30 it fires at 12:00 tomorrow, and at 09:00 it fires today.
        if (!next.isAfter(now)) next = next.plusDays(1)
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The local time is converted to epoch milliseconds in the device's current zone.
        manager.scheduleExactAlarm(next.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), pendingIntent(context))
    }

    fun cancel(context: Context) {
        val pending = pendingIntent(context)
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(pending)
        // Cancelling the PendingIntent as well keeps a later lookup from finding it.
        pending.cancel()
    }

    /**
     * schedule and cancel both build their PendingIntent here. The action, target and fixed
     * request code therefore match, and the system treats the two as one PendingIntent; extras
     * play no part in that match.
     */
    private fun pendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, AlarmReceiver::class.java)
            .setAction("com.velmerel.reminders.GAME_REMINDER")
            .putExtra("extra_routine_id", "practice")
            .putExtra(IntentExtras.EXTRA_REMINDER_IS_GAME, true)
        return PendingIntent.getBroadcast(
            context, 2147483626, intent, PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
        )
    }
}

package tm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import app.common.util.PendingIntentFlags
import app.common.util.scheduleExactAlarm
import com.velmerel.managers.PastQuotesManager
import com.velmerel.managers.RemoteConfigHelper
import com.velmerel.managers.ServiceLocator
import com.velmerel.receivers.SparringReceiver
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters

/**
 * The weekly wrap's chain of alarms: each Sunday at 19:00 the receiver tells how many quotes were
 * read that week, then arms the next Sunday.
 */
object SundayWrapScheduler {
    private const val HOUR = 19

    /** The wrap is on while the remote config holds true under its key (off before the config is set). */
    fun isEnabled(): Boolean =
        try {
            RemoteConfigHelper.getBoolean("sunday_wrap_android")
        } catch (e: IllegalStateException) {
            false
        }

    /** Whether the system lets the app post notifications at all. */
    fun isRemindersEnabled(): Boolean = NotificationManagerCompat.from(ServiceLocator.context).areNotificationsEnabled()

    /** The quotes read since this week's Monday, 00:00 (the past quotes dated since then). */
    fun weeklyReadCount(): Int {
        val monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
        val since = monday.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        return PastQuotesManager.getPastQuotes().count { it.date >= since }
    }

    /** Arms the wrap of the next Sunday at 19:00 (today's, when that is still to come). */
    fun reschedule(context: Context) {
        val now = LocalDateTime.now()
        var next = now.toLocalDate().with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY)).atTime(HOUR, 0)
        if (!next.isAfter(now)) next = next.plusWeeks(1)
        val intent = Intent(context, SparringReceiver::class.java).setAction("com.velmerel.reminders.SUNDAY_WRAP_NOTIFICATION")
        val pending = PendingIntent.getBroadcast(
            context, 2147483633, intent, PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
        )
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        manager.cancel(pending)
        manager.scheduleExactAlarm(next.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), pending)
    }
}

/*
 * Collects notification utilities: a permission check, an id derived from the clock, mapping sound
 * names to URIs, and arming or cancelling the trial reminder alarm. Sound names are mapped in
 * three ways: "system_default" gives the device's default notification tone, "no_sound" gives null
 * for silence, and any other name gives an android.resource URI into the app's raw resources.
 * Trial scheduling reads the trial end from BillingManager in a coroutine and passes the remaining
 * day count to the onboarding scheduler. Cancelling rebuilds a matching broadcast PendingIntent so
 * AlarmManager can find the alarm.
 */
package app.notifications

import android.Manifest
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import app.common.util.PendingIntentFlags
import app.onboarding.scheduleTrialReminder as armTrialReminder
import com.velmerel.managers.BillingManager
import com.velmerel.receivers.SparringReceiver
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.content.ContentResolver
import android.content.Context
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import app.common.util.hasPermissions
import com.velmerel.model.Routine
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object NotificationHelper {
    fun canPostNotifications(context: Context): Boolean {
        // POST_NOTIFICATIONS is a runtime permission only from API 33; on older versions
        // notifications are allowed without it, so the check returns true.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.hasPermissions(
                Manifest.permission.POST_NOTIFICATIONS
            )

        } else true
    }

    fun createNotificationId(): Int {
        val now = Date()
        // The result is always eight digits. For example, the 25th at 14:03:07 gives "25140307",
        // which becomes 25140307, and the largest possible value, 31235959, fits in an Int. Calls
        // within the same second return the same id, and ids repeat from month to month.
        val dateFormat = SimpleDateFormat("ddHHmmss", Locale.US)
        return dateFormat.format(now).toInt()
    }

    fun getRoutineSoundUri(context: Context, routine: Routine?): Uri? {
        if (routine == null) return null
        
        // Uses the same mapping as getSoundUri, applied to the routine's sound field; a null
        // routine gives null.
        return when (routine.sound) {
            "system_default" -> RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            "no_sound" -> null
            else -> Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.packageName)
                .appendPath("raw")
                .appendPath(routine.sound)
                .build()
        }
    }

    /**
     * Get the sound URI for a given sound name
     */
    fun getSoundUri(context: Context, sound: String?): Uri? {
        if (sound == null) return null

        return when (sound) {
            "system_default" -> RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            "no_sound" -> null
            else -> Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.packageName)
                .appendPath("raw")
                .appendPath(sound)
                .build()
        }
    }

    /**
     * Arms the trial reminder (app.onboarding.scheduleTrialReminder) a day before the current free
     * trial ends, as the store reports its end; nothing without a trial or once a day is left.
     */
    fun scheduleTrialReminder(context: Context) {
        CoroutineScope(Dispatchers.Main).launch {
            // Any exception from billing, or a null trial end, ends the coroutine without arming
            // anything.
            val trialEnd = runCatching { BillingManager.getSubscriptionDates().third }.getOrNull() ?: return@launch
            // The count is whole calendar days from today's local date. For example, today on the
            // 10th and a trial end on the 15th gives 5, which arms the reminder; an end on the
            // 11th gives 1, which arms nothing.
            val days = ChronoUnit.DAYS.between(LocalDate.now(), trialEnd).toInt()
            if (days > 1) armTrialReminder(context, days, 24)
        }
    }

    /** Cancels the trial reminder's alarm (the one app.onboarding.scheduleTrialReminder arms). */
    fun cancelTrialReminder(context: Context) {
        val alarmIntent = Intent(context, SparringReceiver::class.java).apply {
            action = "com.velmerel.reminders.REMINDER_TRIAL_NOTIFICATION"
        }
        // PendingIntent matching compares the component, the action and the request code, not the
        // extras, so these must equal the ones used when arming, or the cancel has no effect.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            Int.MAX_VALUE - 3,
            alarmIntent,
            PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
        )
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(pendingIntent)
    }
}

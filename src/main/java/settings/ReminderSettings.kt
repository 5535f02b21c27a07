package settings

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.velmerel.managers.ServiceLocator

/**
 * The motivation reminder, the entry the reminders list shows after the routines: whether the user
 * switched it on, and whether the app offers it at all.
 */
object ReminderSettings {

    private val prefs: SharedPreferences
        get() = ServiceLocator.context.getSharedPreferences("reminder_settings", Context.MODE_PRIVATE)

    var isMotivationEnabled: Boolean
        get() = prefs.getBoolean("motivation_enabled", false)
        set(value) = prefs.edit { putBoolean("motivation_enabled", value) }

    /** Offered on every device: the list itself checks that the app is the motivation one. */
    val isMotivationAvailable: Boolean = true
}

package tm

import android.content.Context
import androidx.core.content.edit
import app.util.AppInstallChecker
import java.time.LocalDate

/**
 * Drops the reminder state of days gone by: RemindersManager keeps one game-slot choice a day
 * ("reminder_game_slot_<date>"), which would otherwise pile up in the preferences.
 */
object LegacyStateCleaner {
    private const val GAME_SLOT_PREFIX = "reminder_game_slot_"

    fun clear(context: Context) {
        val prefs = AppInstallChecker.getPreferences(context)
        val today = LocalDate.now()
        val stale = prefs.all.keys.filter { key ->
            key.startsWith(GAME_SLOT_PREFIX) &&
                runCatching { LocalDate.parse(key.removePrefix(GAME_SLOT_PREFIX)).isBefore(today) }.getOrDefault(true)
        }
        if (stale.isEmpty()) return
        prefs.edit { stale.forEach { remove(it) } }
    }
}

package journey

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager

/**
 * Persists the per-language count of completed Journey levels and whether
 * the Journey tab has been seen.
 */
object JourneyStore {
    private const val PREFS_NAME = "journey_store"
    private const val KEY_COMPLETED_PREFIX = "JourneyCompletedLevels"
    private const val KEY_HAS_SEEN_NEW_JOURNEY = "hasSeenJourneyTab"

    /**
     * Opened on first access, which needs ServiceLocator's context to be set by then.
     */
    private val prefs: SharedPreferences by lazy { openPrefs() }

    /* ── preference helpers ───────────────────────────────────────────── */

    // English uses the key without a language suffix
    private fun storageKey(language: String): String = when (language) {
        "en" -> KEY_COMPLETED_PREFIX
        else -> "${KEY_COMPLETED_PREFIX}_${language}"
    }

    private fun openPrefs(): SharedPreferences {
        val ctx = ServiceLocator.context
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    // Per-language completed count
    fun getCompletedLevels(language: String): Int = prefs.getInt(storageKey(language), 0)

    /**
     * Negative values are stored as 0. The language defaults to the current setting, while the
     * getter needs one passed in.
     */
    fun setCompletedLevels(value: Int, language: String = SettingsManager.getLanguage()) {
        prefs.edit { putInt(storageKey(language), value.coerceAtLeast(0)) }
    }

    fun hasSeenTab(): Boolean = prefs.getBoolean(KEY_HAS_SEEN_NEW_JOURNEY, false)

    // Marks the Journey tab as seen
    fun markTabSeen() {
        prefs.edit { putBoolean(KEY_HAS_SEEN_NEW_JOURNEY, true) }
    }

    // Advance only if the provided index matches the current completed count
    fun advanceLevel(index: Int, language: String) {
        val current = getCompletedLevels(language)
        // Only the next level counts. With 3 completed, index 3 stores 4, while a replay (index 2)
        // or a skip (index 5) changes nothing.
        if (index != current) return
        setCompletedLevels(index + 1, language)
    }
}

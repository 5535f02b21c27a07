package app.preferences

import androidx.core.content.edit
import app.migration2.ReadingListKind as PreferenceType
import app.util.AppInstallChecker.getPreferences as appPreferences
import com.velmerel.managers.ServiceLocator

/**
 * Each PreferenceType maps to its own fixed storage key, so renaming a key string orphans the
 * count already saved under it.
 */
object PreferenceCountStore {
    private val entries = linkedMapOf<PreferenceType, Int>()

    fun getCount(type: PreferenceType): Int {
        val key = keyFor(type)
        val prefs = appPreferences(ServiceLocator.context)
        // A type whose count was never saved reads as 0.
        return prefs.getInt(key, 0)
    }

    fun setCount(type: PreferenceType, count: Int) {
        val key = keyFor(type)
        val prefs = appPreferences(ServiceLocator.context)
        // The edit block applies asynchronously by default, so the write is not yet on disk when
        // this returns.
        prefs.edit {
            putInt(key, count)
        }
    }

    private fun keyFor(type: PreferenceType): String {
        return when (type) {
            PreferenceType.Favorite -> "favorites_preferences_to_sqlite"
            PreferenceType.Own -> "own_preferences_to_sqlite"
            PreferenceType.Collections -> "collections_preferences_to_sqlite"
            PreferenceType.Read -> "read_preferences_to_sqlite"
            PreferenceType.Past -> "past_preferences_to_sqlite"
        }
    }
}

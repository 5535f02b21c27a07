/*
 * Stores one integer count per ReadingListKind in the app's preferences. Both accessors resolve
 * the key through keyFor and fetch the preferences from ServiceLocator.context on every call, so
 * no value is cached in this object.
 */
package app.preferences

import androidx.core.content.edit
import app.migration2.ReadingListKind
import app.util.AppInstallChecker.getPreferences
import com.velmerel.managers.ServiceLocator

/**
 * Each ReadingListKind maps to its own fixed storage key, so renaming a key string orphans the
 * count already saved under it.
 */
object PreferenceCountStore {
    private val entries = linkedMapOf<ReadingListKind, Int>()

    fun getCount(type: ReadingListKind): Int {
        val key = keyFor(type)
        val prefs = getPreferences(ServiceLocator.context)
        // Returns 0 both for a kind that was never saved and for one saved as 0.
        return prefs.getInt(key, 0)
    }

    fun setCount(type: ReadingListKind, count: Int) {
        val key = keyFor(type)
        val prefs = getPreferences(ServiceLocator.context)
        // The KTX edit block applies asynchronously by default, so the value may not be on disk
        // yet when setCount returns.
        prefs.edit {
            putInt(key, count)
        }
    }

    private fun keyFor(type: ReadingListKind): String {
        // With no else branch, adding a new kind breaks compilation until it gets a key here.
        return when (type) {
            ReadingListKind.Favorite -> "favorites_preferences_to_sqlite"
            ReadingListKind.Own -> "own_preferences_to_sqlite"
            ReadingListKind.Collections -> "collections_preferences_to_sqlite"
            ReadingListKind.Read -> "read_preferences_to_sqlite"
            ReadingListKind.Past -> "past_preferences_to_sqlite"
        }
    }
}

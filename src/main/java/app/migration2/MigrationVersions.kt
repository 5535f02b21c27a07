/*
 * Stores a migration version per ReadingListKind as an Int in the preferences returned by
 * AppInstallChecker, using one fixed key per kind; a missing key reads as 0, which the migrations
 * treat as not yet migrated.
 */
package app.migration2

import androidx.core.content.edit
import app.util.AppInstallChecker
import com.velmerel.managers.ServiceLocator

object MigrationVersions {

    private fun readingListPreferenceKey(type: ReadingListKind): String =
        when (type) {
            ReadingListKind.Favorite -> "favorites_preferences_to_sqlite"
            ReadingListKind.Own -> "own_preferences_to_sqlite"
            ReadingListKind.Collections -> "collections_preferences_to_sqlite"
            ReadingListKind.Read -> "read_preferences_to_sqlite"
            ReadingListKind.Past -> "past_preferences_to_sqlite"
        }

    private val cache = LinkedHashMap<ReadingListKind, Int>()

    fun getVersion(type: ReadingListKind): Int {
        return AppInstallChecker.getPreferences(ServiceLocator.context)
            .getInt(readingListPreferenceKey(type), 0)
    }

    /**
     * The androidx edit extension applies the change asynchronously by default, but the in-memory
     * preferences update at once, so a following getVersion in the same process already sees the
     * new value.
     */
    fun setVersion(type: ReadingListKind, version: Int) {
        AppInstallChecker.getPreferences(ServiceLocator.context).edit {
            putInt(readingListPreferenceKey(type), version)
        }
    }
}

package storage

import androidx.core.content.edit
import app.serialization.getDefaultJson
import app.util.AppInstallChecker
import com.velmerel.badges.HomeBadgePrefs
import com.velmerel.managers.ServiceLocator

/** The home screen's badge states (BadgesWorker's last check), kept as JSON in the app's preferences. */
object HomeBadgeStore {
    fun save(prefs: HomeBadgePrefs) {
        AppInstallChecker.getPreferences(ServiceLocator.context).edit {
            putString("home_badges", getDefaultJson().encodeToString(HomeBadgePrefs.serializer(), prefs))
        }
    }
}

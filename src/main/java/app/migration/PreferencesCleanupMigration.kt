/*
 * Deletes a fixed set of obsolete keys from the app's shared preferences in a single edit.
 */
package app.migration

import android.content.Context
import androidx.core.content.edit
import app.util.AppInstallChecker

/**
 * Cleans up unused preferences from app shared preferences.
 */
class PreferencesCleanupMigration : Migration {
    override fun name() = "Preferences Cleanup"

    override fun prepare() = super.prepare()

    override fun run(context: Context) {
        // edit without commit = true applies the batch asynchronously. Removing keys that are
        // already gone does nothing, so reruns change nothing.
        AppInstallChecker.getPreferences(context).edit {
            remove("preference_volume_audio_com.velmerel.motivation")
            remove("preference_maximum_volume_audio_com.velmerel.motivation")
            remove("PREF_TAGS_JSONcom.hrd.motivation")
            remove("pref_themes_screen_count")
            remove("pref_promote_own_quotes")
            remove("pref_favorite_milestones_rejected")
            remove("pref_read_milestones_rejected")
        }
    }
}

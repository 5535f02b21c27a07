package app.profile2

import android.content.SharedPreferences
import androidx.core.content.edit
import app.util.AppInstallChecker
import app.serialization.getDefaultJson
import com.velmerel.managers.Analytics
import com.velmerel.managers.ServiceLocator

object UserProfileStore {

    private val sourcesLazy = lazy { createSources() }
    private fun getSources(): List<PreferenceSource> = sourcesLazy.value

    private fun createSources(): List<PreferenceSource> =
        listOf(
            CommitmentMotivationSource(getPreferences()),
            AgeMotivationSource(getPreferences())
        )

    fun loadProfile(): Profile {
        val json = getPreferences().getString("user_profile", null)

        // Any failure, whether no stored JSON (requireNotNull throws) or JSON that fails to
        // decode, yields a fresh Profile() with values from the older keys filled in.
        val profile = runCatching {
            val text = requireNotNull(json)
            getDefaultJson().decodeFromString<Profile>(Profile.serializer(), text)
        }.map { decoded ->
            // Fill in values still kept under the older preference keys
            getSources()
                .fold(decoded) { acc, s -> s.applyTo(acc) }
        }

        return profile.getOrElse { getSources().fold(Profile()) { acc, s -> s.applyTo(acc) } }
    }

    /**
     * The updater sees legacy values already merged, so saving writes them under "user_profile".
     */
    fun update(updater: (Profile) -> Profile) {
        saveProfile(updater(loadProfile()))
    }

    fun saveProfile(profile: Profile) {
        // Sent before encoding, so analytics fire even when encoding fails.
        Analytics.broadcastPairs(*profile.toDisplayMap().toList().toTypedArray())

        runCatching {
            getDefaultJson().encodeToString<Profile>(Profile.serializer(), profile)
        }.onSuccess { encoded ->
            getPreferences().edit(commit = false) { putString("user_profile", encoded) }
        }
    }

    private fun getPreferences(): SharedPreferences {
        return AppInstallChecker.getPreferences(ServiceLocator.context)
    }
}

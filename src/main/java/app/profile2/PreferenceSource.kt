package app.profile2

import android.content.SharedPreferences

/**
 * Must return the profile unchanged when nothing applies, since sources are folded in turn.
 */
abstract class PreferenceSource(private val appPreferences: SharedPreferences) {

    // Copies a value kept under an older preference key into the profile when it is still missing
    abstract fun applyTo(profile: Profile): Profile

    protected fun getPreferences(): SharedPreferences {
        return appPreferences
    }
}

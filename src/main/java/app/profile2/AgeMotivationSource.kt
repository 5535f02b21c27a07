/*
 * Fills a missing profile age from a stored preference string, matched against each AgeRange
 * label; an age already in the profile is kept.
 */
package app.profile2

import android.content.SharedPreferences

class AgeMotivationSource(preferences: SharedPreferences) : PreferenceSource(preferences) {

    override fun applyTo(profile: Profile): Profile {
        if (profile.age != null) return profile
        val age = getSelected() ?: return profile
        return profile.copy(age = age)
    }

    fun getKey(): String {
        return "pref_agecom.hrd.motivation"
    }

    fun getSelected(): AgeRange? {
        val name_ = getPreferences().getString(getKey(), "") ?: ""
        // A string matching no label gives null, so applyTo returns the profile as is.
        return AgeRange.entries.find { it.label == name_ }
    }
}

package app.profile2

import android.content.SharedPreferences

class CommitmentMotivationSource(preferences: SharedPreferences) : PreferenceSource(preferences) {

    override fun applyTo(profile: Profile): Profile {
        // A commitment already in the decoded profile wins over the stored key.
        if (profile.commitments != null) return profile
        val commitment = getSelected() ?: return profile
        return profile.copy(commitments = commitment)
    }

    fun getKey(): String {
        return "pref_commitmentcom.hrd.motivation"
    }

    fun getSelected(): DailyPrayerTime? {
        val name_ = getPreferences().getString(getKey(), "") ?: ""
        // Matched on key, not label; an empty or unknown value gives null.
        return DailyPrayerTime.entries.find { it.value == name_ }
    }
}

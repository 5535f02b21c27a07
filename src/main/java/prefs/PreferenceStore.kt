package prefs

/** String preferences by key, as SharedPreferencesStore keeps them (createPreferences gives it). */
interface PreferenceStore {
    fun getString(key: String): String?

    fun putString(key: String, value: String)

    fun remove(key: String)
}

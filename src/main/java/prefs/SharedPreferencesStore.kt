/*
 * Adapts Android SharedPreferences to PreferenceStore, writing asynchronously by default or
 * synchronously when commitChanges is true.
 */
package prefs

import android.content.SharedPreferences

class SharedPreferencesStore(
    private val delegate: SharedPreferences,
    private val commitChanges: Boolean = false,
) : PreferenceStore {

    override fun getString(key: String): String? =
        if (key in delegate) delegate.getString(key, "") else null

    override fun putString(key: String, value: String) {
        // The outer Kotlin apply only scopes the editor; inside it, commit() writes synchronously
        // and apply() writes asynchronously.
        delegate.edit().putString(key, value).apply { if (commitChanges) commit() else apply() }
    }

    override fun remove(key: String) {
        delegate.edit().remove(key).apply { if (commitChanges) commit() else apply() }
    }
}

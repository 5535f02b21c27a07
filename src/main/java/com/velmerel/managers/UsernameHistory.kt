package com.velmerel.managers

import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.util.PreferenceWriter

object UsernameHistory {
    /**
     * The preferences are looked up once, on first use.
     */
    private val preferencesLazy  = lazy { PreferenceManager.getDefaultSharedPreferences(ServiceLocator.context) }
    private val prefs: SharedPreferences
        get() = preferencesLazy.value

    private const val USERNAME_KEY = "usernamecom.hrd.motivation"

    /** Clears the stored username */
    fun clearUsername() {
        prefs.edit { remove(USERNAME_KEY) }
    }

    /** Returns the stored username, else the last one in history, else an empty string */
    fun getUsername(): String {
        // An empty stored name is treated like a missing one and falls back to the last history
        // entry.
        return getStoredUsername().orEmpty().ifEmpty { loadHistory().lastOrNull() } ?: ""
    }

    fun getStoredUsername() = prefs.getString(USERNAME_KEY, null)

    /** Returns a non-null username string, falling back to empty */
    fun getUsernameOrEmpty(): String {
        // Unlike getUsername, this never falls back to history.
        return getStoredUsername() ?: ""
    }

    /** Saves a new username and adds it to history */
    fun saveUsername(username: String) {
        val currentHistory = loadHistory()
        // distinct keeps the first occurrence. Re-saving an older name leaves it in its old
        // position, so lastOrNull in getUsername may return another name.
        val updatedHistory = (currentHistory + username).distinct()

        prefs.edit {
            // Store history list using preference utils
            PreferenceWriter.putStringList(this, "history_names", updatedHistory)
            putString(USERNAME_KEY, username)
        }
    }

    /**
     * Loads username history from preferences,
     * dropping null and blank entries
     */
    private fun loadHistory(): List<String> {
        val prefs = prefs

        // GSON deserialization
        val json = prefs.getString("history_names", null)
        val type = TypeToken.getParameterized(List::class.java, String::class.java)
        // A missing key gives null JSON, and Gson returns null for it. A parse error is reported
        // to Crashlytics. Both cases end as an empty history.
        val mapRes = runCatching { Gson().fromJson<List<String?>?>(json, type.type) }
        mapRes.onFailure { error ->
            FirebaseCrashlytics.getInstance().recordException(error)
        }
        val map = mapRes.map { it?.filterNotNull() }.getOrElse { emptyList() } ?: emptyList()

        return map
            .filterNot { it.isBlank() }
    }

}

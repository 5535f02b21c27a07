/*
 * Keeps the current username, a de-duplicated history of entered names, and one name set per
 * reaction type, all in app preferences. Both saving a username and adding people names append to
 * the "history_names" JSON list. getCurrentUsername falls back to that list when no username is
 * stored. The preferences come lazily from SettingsManager.context, which must be set before first
 * use.
 */
package com.velmerel.managers

import android.content.SharedPreferences
import androidx.core.content.edit
import app.common.util.putSerializedList
import app.content.ReactionType2
import app.util.AppInstallChecker
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object UsernameManager {
    private const val USERNAME_KEY = "usernamecom.hrd.motivation"
    private val preferences by lazy { createPreferences() }

    /**
     * A missing key yields an empty list. A parse failure is reported to Crashlytics and also
     * yields an empty list. Null and blank entries are dropped.
     */
    private fun loadHistoryNames(): List<String> {
        val json = preferences.getString("history_names", null)
        val type = TypeToken.getParameterized(List::class.java, String::class.java)
        return runCatching { Gson().fromJson<List<String>?>(json, type.type) }
            .onFailure { FirebaseCrashlytics.getInstance().recordException(it) }
            .map { it?.filterNotNull() }
            .getOrElse { emptyList() }
            .orEmpty()
            .filterNot { it.isBlank() }
    }

    private fun createPreferences(): SharedPreferences =
        AppInstallChecker.getPreferences(context = SettingsManager.context)

    private fun peopleKey(peopleType: ReactionType2) =
        when (peopleType) {
            ReactionType2.Love -> "people_love"
            ReactionType2.Like -> "people_like"
            ReactionType2.Dislike -> "people_dislike"
        }

    /**
     * The order comes from the stored set, not from the order in which names were added.
     */
    fun getPeopleNames(peopleType: ReactionType2): List<String> =
        preferences.getStringSet(peopleKey(peopleType), emptySet()).orEmpty().toList()

    fun getUsernameOrEmpty() = getStoredUsername() ?: ""

    fun getStoredUsername(): String? = preferences.getString(USERNAME_KEY, null)

    fun getUserName(): String? = getStoredUsername()

    fun getCurrentUsername(): String =
        getStoredUsername().orEmpty().ifEmpty { loadHistoryNames().firstOrNull().orEmpty() }

    /**
     * distinct keeps first occurrences, so history [Ann, Bo] plus [Bo, Cy] becomes [Ann, Bo, Cy].
     * The reaction's name set is replaced, not merged.
     */
    fun addPeopleNames(peopleType: ReactionType2, names: List<String>) {
        val newHistoricalNames = (loadHistoryNames() + names).distinct()
        preferences.edit {
            putSerializedList("history_names", newHistoricalNames)
            putStringSet(peopleKey(peopleType), names.toSet())
        }
    }

    fun saveUsername(username: String) {
        val newHistoricalNames = (loadHistoryNames() + username).distinct()
        preferences.edit {
            putSerializedList("history_names", newHistoricalNames)
            putString(USERNAME_KEY, username)
        }
    }

    /**
     * The history is kept, so getCurrentUsername then returns the first history name.
     */
    fun clearUsername() {
        preferences.edit { remove(USERNAME_KEY) }
    }
}

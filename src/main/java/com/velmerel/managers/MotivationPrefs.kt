/*
 * Stores a motivation-source string and an "updated" flag in the app's default shared preferences,
 * which are created on first use from Quotes.context, so that context must be set before any
 * getter or setter runs. getSourceLabel turns the stored value into display text.
 */
package com.velmerel.managers

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.velmerel.Quotes

object MotivationPrefs {

    private fun getContext(): Context {
        return Quotes.context
    }

    private val preferences: SharedPreferences by lazy { createPreferences() }

    private fun createPreferences() = PreferenceManager.getDefaultSharedPreferences(getContext())

    /**
     * A missing key yields an empty string, never null.
     */
    fun getMotivation() = preferences.getString(KEY_SOURCE, "").orEmpty()

    fun setMotivation(value: String) {
        preferences.edit { putString(KEY_SOURCE, value) }
    }

    fun setSourceUpdated(updated: Boolean) {
        preferences.edit { putBoolean(KEY_SOURCE_UPDATED, updated) }
    }

    fun getSourceLabel(): String {
        // "Friend/family" becomes "friend or family"; any other value is only lowercased, e.g.
        // "Work" becomes "work".
        return if (getMotivation() == "Friend/family") "friend or family" else getMotivation().lowercase()
    }

    private const val KEY_SOURCE = "pref_sourcecom.hrd.motivation"

    private const val KEY_SOURCE_UPDATED = "pref_source_updatedcom.hrd.motivation"
}

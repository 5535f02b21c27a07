/*
 * Stores the user's motivation source string and its updated flag in the preferences returned by
 * AppInstallChecker, which are created once on first use from Quotes.context.
 */
package com.velmerel.managers

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.velmerel.Quotes
import app.util.AppInstallChecker

object MotivationSourcePrefs {

    private val context: Context get() = Quotes.context

    private val preferences: SharedPreferences by lazy { createPreferences() }

    private fun createPreferences() = AppInstallChecker.getPreferences(context)

    fun getMotivationSource(): String = preferences.getString("pref_sourcecom.hrd.motivation", "") ?: ""

    fun setMotivationSource(value: String) = preferences.edit { putString("pref_sourcecom.hrd.motivation", value) }

    fun setMotivationUpdated(updated: Boolean) = preferences.edit { putBoolean("pref_source_updatedcom.hrd.motivation", updated) }

    /**
     * Returns "friend or family" for the stored "Friend/family"; any other value is lowercased,
     * and an unset source comes back as the empty default.
     */
    fun getMotivationLabel(): String {
        return if (getMotivationSource() == "Friend/family") "friend or family" else getMotivationSource().lowercase()
    }

}

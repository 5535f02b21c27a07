/*
 * Stores a PracticeConfiguration as a JSON string in the default shared preferences, with loading
 * and saving using one fixed key. Loading returns the default configuration when nothing usable is
 * stored.
 */
package com.velmerel.managers

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit
import androidx.preference.PreferenceManager

import com.velmerel.model.PracticeConfiguration

import app.serialization.getDefaultJson
import app.common.util.logFailure

object PracticeConfigStore {
    private val context: Context
        get() = ServiceLocator.context

    /**
     * Looked up on every access, so it depends on ServiceLocator.context being available at call
     * time.
     */
    private val preferences: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(context)

    fun initialize(context: Context) {
    }

    fun loadConfiguration(): PracticeConfiguration {
        // A missing key becomes an empty string, so an absent value and an empty value both return
        // the default.
        val saved = preferences.getString("practiceConfigurationcom.hrd.motivation", null).orEmpty()
        if (saved.isEmpty()) return PracticeConfiguration.createDefault()

        // If the stored string fails to decode, the default is returned instead of throwing.
        return runCatching {
            getDefaultJson().decodeFromString(PracticeConfiguration.serializer(), saved)
        }.logFailure().getOrElse { PracticeConfiguration.createDefault() }
    }

    fun saveConfiguration(config: PracticeConfiguration) {
        // The preference is written only when encoding succeeds, so a failed encode leaves the
        // previous value in place.
        runCatching {
            getDefaultJson().encodeToString(PracticeConfiguration.serializer(), config)
        }.onSuccess { encoded ->
            preferences.edit {
                putString("practiceConfigurationcom.hrd.motivation", encoded)
            }
        }.logFailure()
    }
}

/*
 * Reads bundled JSON assets and keeps a data version in the default shared preferences, which are
 * created on first use from SettingsManager.context. Both asset loaders turn any failure into an
 * empty collection, so callers cannot tell a missing or broken file from an empty one.
 */
package com.velmerel.managers

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.velmerel.model.Source
import app.content.SeasonalCategory
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.decodeFromStream
import kotlinx.serialization.json.jsonObject
import app.serialization.getDefaultJson
import app.common.util.recordException

object SeasonalDataLoader {
    private val preferences: SharedPreferences by lazy { createPreferences() }

    private fun createPreferences() =
        PreferenceManager.getDefaultSharedPreferences(
            SettingsManager.context
        )

    /**
     * Returns 0 when no version has been stored.
     */
    fun getDataVersion(): Int = preferences.getInt(PREF_DATA_VERSION, 0)

    fun loadSources(context: Context): Map<String, Source> {
        // Any read or parse failure, including a top-level value that is not a JSON object, falls
        // back to an empty map without being recorded.
        return runCatching {
            val json = context.assets.open("sources.json").use { it.readBytes().decodeToString() }
            // Each top-level key is kept and its value decoded as a Source, so one malformed entry
            // empties the whole map.
            getDefaultJson().decodeFromString<JsonElement>(json).jsonObject.mapValues {
                getDefaultJson().decodeFromJsonElement<Source>(it.value)
            }
        }
            .getOrElse { emptyMap() }
    }

    fun setDataVersion(version: Int) {
        preferences.edit().putInt(PREF_DATA_VERSION, version).apply()
    }

    private const val PREF_DATA_VERSION = "PREF_DATA_VERSIONcom.hrd.motivation"

    private const val PREF_SEASONAL_CATEGORIES_JSON = "PREF_SEASONAL_CATEGORIES_JSONcom.hrd.motivation"

    private const val SEASONAL_CATEGORIES_FILE_NAME = "seasonal_categories.json"

    fun loadSeasonalCategories(context: Context): List<SeasonalCategory> {
        return try {
            // The stored categories JSON is removed before the asset is read, even if reading then
            // fails.
            preferences.edit { remove(PREF_SEASONAL_CATEGORIES_JSON) }
            context.assets.open(SEASONAL_CATEGORIES_FILE_NAME).use {
                getDefaultJson().decodeFromStream<List<SeasonalCategory>>(it)
            }
        } catch (e: Exception) {
            e.recordException()
            emptyList()
        }
    }
}

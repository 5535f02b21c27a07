/*
 * Keeps app-wide seasonal data. It reads seasonal categories and sources from bundled JSON assets,
 * and it stores a data version number in preferences. The preferences are created lazily on first
 * use from the context that SettingsManager supplies, so SettingsManager must be ready before any
 * call that reads or writes a preference. Both asset loaders catch failures and return empty
 * collections.
 */
package com.velmerel.managers

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.velmerel.model.Source
import data.CategoryRef
import app.json.JsonUtils
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.decodeFromStream
import kotlinx.serialization.json.jsonObject
import preferences.PreferenceProvider
import app.util.Logger2

object SeasonalDataManager {
    /**
     * Held as an explicit Lazy so nothing touches SettingsManager until a preference is first read
     * or written; getDataVersion returns 0 when no version was ever stored.
     */
    private val preferencesLazy: Lazy<SharedPreferences> = lazy { createPreferences() }
    private val preferences: SharedPreferences by preferencesLazy
    
    private const val PREF_SEASONAL_CATEGORIES_JSON = "PREF_SEASONAL_CATEGORIES_JSONcom.hrd.motivation"
    private const val PREF_DATA_VERSION = "PREF_DATA_VERSIONcom.hrd.motivation"
    
    private fun createPreferences(): SharedPreferences {
        return PreferenceProvider.getPreferences(SettingsManager.context)
    }
    
    fun getDataVersion(): Int = preferences.getInt(PREF_DATA_VERSION, 0)
    fun loadSeasonalCategories(context: Context): List<CategoryRef> {
        return try {
            // Clear any cached seasonal categories
            preferences.edit {
                remove(PREF_SEASONAL_CATEGORIES_JSON)
            }
            
            // Load from JSON asset
            val stream = context.assets.open("seasonal_categories.json")
            val categories = stream.use { inputStream ->
                JsonUtils.getDefaultJson().decodeFromStream<List<CategoryRef>>(inputStream)
            }
            categories
        } catch (e: Exception) {
            // Log error and return empty list
            Logger2.d(e)
            emptyList()
        }
    }
    
    fun setDataVersion(version: Int) = preferences.edit { putInt(PREF_DATA_VERSION, version) }
    /**
     * Decodes the root as a JSON object and turns each member into a Source keyed by its member
     * name, so {"a": {...}} gives a map with key "a". Any failure, including a root that is not an
     * object, yields an empty map and logs nothing.
     */
    fun loadSources(context: Context): Map<String, Source> = try {
        val json = context.assets.open("sources.json").use { it.readBytes().decodeToString() }
        val rootObj = JsonUtils.getDefaultJson().decodeFromString(JsonElement.serializer(), json).jsonObject
        
        rootObj.mapValues { (_, elem) ->
            JsonUtils.getDefaultJson().decodeFromJsonElement<Source>(elem)
        }
    } catch (e: Throwable) {
        emptyMap()
    }
}

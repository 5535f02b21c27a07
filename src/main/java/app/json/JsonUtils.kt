package app.json

import com.google.gson.Gson
import kotlinx.serialization.json.Json

/**
 * Returns the default Gson instance.
 */
fun getDefaultGson(): Gson = JsonConfig.defaultInstance

/**
 * Returns the default Json instance.
 */
fun getDefaultJson(): Json = JsonConfig.getJson()

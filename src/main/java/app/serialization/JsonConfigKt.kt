/*
 * Top-level shortcuts that hand out the shared title-aware Gson and kotlinx Json instances.
 */
package app.serialization

import com.google.gson.Gson
import kotlinx.serialization.json.Json

fun getDefaultGson(): Gson = JsonConfig.titleGson

fun getDefaultJson(): Json = JsonConfig.json

/*
 * Stores items as a JSON string under key using JsonConfig.titleGson. If serialization throws,
 * nothing is put.
 */
package app.common.util

import android.content.SharedPreferences
import app.serialization.JsonConfig

fun SharedPreferences.Editor.putSerializedList(key: String, items: List<Any>) {
    runCatching {
        JsonConfig.titleGson.toJson(items)
    }.onSuccess { json ->
        putString(key, json)
    }
}

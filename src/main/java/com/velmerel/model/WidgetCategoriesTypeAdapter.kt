/*
 * Gson adapter for a List<String> field. Deserializing flattens both element forms to strings, and
 * serializing always writes a plain string array, so a read followed by a write emits only the
 * string form.
 */
package com.velmerel.model

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Deserializes either an array of strings or an array of objects with an "id" field
 * into a List<String>; serializes a List<String> as an array of strings.
 */
private class WidgetCategoriesTypeAdapter : JsonSerializer<List<String>>, JsonDeserializer<List<String>> {

    override fun serialize(
        src: List<String>?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement = toJsonArray(src, typeOfSrc, context)

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): List<String> {
        // Null or non-array input yields an empty list instead of an error.
        if (json == null) return emptyList()
        if (!json.isJsonArray) return emptyList()
        return json.asJsonArray.map { elem ->
            when {
                // An object contributes its id value, e.g. [{"id":"x"},"y"] becomes ["x","y"].
                elem.isJsonObject -> {
                    val jsonObject: JsonObject = elem.asJsonObject
                    jsonObject.get("id").asString
                }
                // Numbers and booleans also become their text. Other elements map to "", so the
                // output keeps the input's length.
                elem.isJsonPrimitive -> elem.asString
                else -> ""
            }
        }
    }

    fun toJsonArray(
        list: List<String>?,
        type: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val arr = JsonArray()
        // A null list serializes as an empty array.
        list.orEmpty().forEach { arr.add(it) }
        return arr
    }
}

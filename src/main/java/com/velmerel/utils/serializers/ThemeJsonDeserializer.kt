package com.velmerel.utils.serializers

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.velmerel.model.Theme
import java.lang.reflect.Type

/**
 * Reads a theme so that the fields the JSON leaves out keep the model's defaults (Gson alone would
 * leave them null): the JSON's fields are laid over those of a default theme.
 */
class ThemeJsonDeserializer : JsonDeserializer<Theme> {
    private val gson = Gson()

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Theme {
        val merged = gson.toJsonTree(Theme()).asJsonObject
        json.asJsonObject.entrySet().forEach { (name, value) -> merged.add(name, value) }
        return gson.fromJson(merged, Theme::class.java)
    }
}

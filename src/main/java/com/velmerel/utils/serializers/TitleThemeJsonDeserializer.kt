package com.velmerel.utils.serializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.velmerel.model.Title
import java.lang.reflect.Type

/**
 * Reads a title as the JSON gives it: an object of language code to text, such as
 * {"en": "Nature", "es": "Naturaleza"}.
 */
class TitleThemeJsonDeserializer : JsonDeserializer<Title> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Title {
        val titles = json.asJsonObject.entrySet().associate { (language, text) -> language to text.asString }
        return Title(titles)
    }
}

/*
 * Converts EventAction to and from JSON as the enum constant's name in lowercase. Matching on read
 * ignores letter case, and a value that names no constant makes deserialization throw.
 */
package com.velmerel.managers.sync.models

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.velmerel.room.sync.EventAction
import java.lang.reflect.Type

class EventActionJsonAdapter : JsonSerializer<EventAction>, JsonDeserializer<EventAction> {
    override fun serialize(
        src: EventAction,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement = src.name.lowercase().let { JsonPrimitive(it) }

    /**
     * Both sides are lowercased, so any casing of a constant name matches; no match reaches !! and
     * throws NullPointerException.
     */
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): EventAction = EventAction.entries.find { it.name.lowercase() == json.asString.lowercase() }!!
}

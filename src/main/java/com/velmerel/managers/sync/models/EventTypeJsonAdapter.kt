/*
 * Converts EventType to and from JSON through each constant's serialized string. Reading requires
 * an exact, case-sensitive match, and an unknown value throws instead of returning null.
 */
package com.velmerel.managers.sync.models

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.velmerel.room.sync.EventType
import java.lang.reflect.Type

class EventTypeJsonAdapter : JsonSerializer<EventType>, JsonDeserializer<EventType> {
    override fun serialize(
        src: EventType,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement = src.serialized.let { JsonPrimitive(it) }

    /**
     * Unlike the action adapter, this comparison does not ignore letter case, and an unmatched
     * string fails at !!.
     */
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): EventType = EventType.entries.find { it.serialized == json.asString }!!
}

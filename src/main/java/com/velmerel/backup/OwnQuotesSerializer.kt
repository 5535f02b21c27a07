/*
 * Converts OwnBackupItem to and from JSON for Gson. Writing hands the object back to the context,
 * and reading always builds the one concrete type.
 */
package com.velmerel.backup

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Lets Gson read the OwnBackupItem interface, since Gson cannot create an interface by itself.
 */
internal class OwnQuotesSerializer : JsonSerializer<OwnBackupItem>, JsonDeserializer<OwnBackupItem> {

    override fun serialize(src: OwnBackupItem, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement {
        // context.serialize(src) uses the object's runtime class, so the concrete type's fields
        // are written.
        return context.serialize(src)
    }

    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext): OwnBackupItem {
        // typeOfT is ignored; the !! turns a null result into an exception.
        return context.deserialize<OwnBackupItem>(json, OwnQuoteBackupItem::class.java)!!
    }

}

package com.velmerel.backup

import quotes.OwnQuote
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Lets Gson read the OwnQuote interface, since Gson cannot create an interface by itself.
 */
internal class OwnQuotesSerializer : JsonSerializer<OwnQuote>, JsonDeserializer<OwnQuote> {

    override fun serialize(src: OwnQuote, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement {
        return context.serialize(src)
    }

    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext): OwnQuote {
        // Every own quote is read back as an OwnQuoteBackupItem.
        return context.deserialize<OwnQuote>(json, OwnQuoteBackupItem::class.java)!!
    }

}

/*
 * Stores each quote's metadata map as one JSON text in the Room database and reads it back.
 * Writing converts the map to a kotlinx JsonObject and encodes it; reading decodes the text and
 * turns each element back into a plain Kotlin value.
 */
package app.quotes

import app.base.RoomProvider
import app.json.JsonUtils
import app.quotes.db.MetadataEntity
import app.quotes.db.QuoteDao
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.buildJsonObject

class ContentLocalDataSource(
    private val dao: QuoteDao = RoomProvider.userDatabase.quoteDao(),
) : ClockSource {

    override fun getQuoteMetadata(
        quoteId: String,
    ): Map<String, Any?> {
        // A quote with no stored row yields an empty map rather than null.
        val raw = dao.getMetadataValue(quoteId) ?: return emptyMap()
        // Text that fails to decode as a JSON object also yields an empty map instead of throwing.
        return runCatching {
            JsonUtils.getDefaultJson().decodeFromString(JsonObject.serializer(), raw)
        }.map { it.toPlainMap() }.getOrElse { emptyMap() }
    }

    override fun saveQuoteMetadata(
        items: List<Pair<String, Map<String, Any?>>>,
    ) {
        // All items become entities first and reach insertMetadata in one vararg call.
        items.map { (quoteId, values) ->
            val json = JsonUtils.getDefaultJson()
            MetadataEntity(
                quoteId,
                json.encodeToString(JsonObject.serializer(), values.toJsonObject())
            )
        }.toTypedArray().also { entries ->
            dao.insertMetadata(*entries)
        }
    }

    // The reverse of toJsonObject: strings stay strings, numbers come back as Int or Double, null as null.
    private fun JsonObject.toPlainMap(): Map<String, Any?> = mapValues { (_, element) ->
        when {
            element is JsonNull -> null
            element is JsonPrimitive && element.isString -> element.content
            // Example: 3 reads as Int 3 and 2.5 as Double 2.5, while 3000000000 does not fit an
            // Int and reads as Double; a JSON true is neither, so it comes back as the string
            // "true".
            element is JsonPrimitive -> element.intOrNull ?: element.doubleOrNull ?: element.content
            else -> element.toString()
        }
    }

    // Only Int, String, Float and Double keep their JSON type; anything else is stored as its string form.
    private fun Map<*, *>.toJsonObject(): JsonObject =
        buildJsonObject {
            forEach { (k, v) ->
                val element = when (v) {
                    is Int -> JsonPrimitive(v)
                    is String -> JsonPrimitive(v)
                    is Float -> JsonPrimitive(v)
                    is Double -> JsonPrimitive(v)
                    else -> JsonPrimitive("$v")
                }
                put(
                    key = k as String,
                    element = element
                )
            }
        }
}

/*
 * Stores per-quote metadata maps as JSON text through the quote DAO and reads them back with the
 * shared default Json. Saving builds one JsonObject per quote and inserts every row in a single
 * DAO call.
 */
package app.api

import app.base.RoomProvider
import app.quotes.db.MetadataEntity
import app.quotes.db.QuoteDao
import app.serialization.getDefaultJson
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

class QuoteMetadataStore(
    private val dao: QuoteDao = RoomProvider.userDatabase.quoteDao()
) : MetadataStore {

    override fun getMetadata(quoteId: String): Map<String, Any?> {
        val serialized = dao.getMetadataValue(quoteId) ?: return emptyMap()
        // Absent or undecodable text gives an empty map, and values stay JSON elements, so a saved
        // Int 3 comes back as JsonPrimitive 3.
        return runCatching { getDefaultJson().decodeFromString(JsonObject.serializer(), serialized) }
            .getOrNull()
            ?.entries
            ?.fold(emptyMap<String, Any?>()) { acc, (key, value) -> acc + (key to value) }
            ?: emptyMap()
    }

    override fun saveMetadata(items: List<Pair<String, Map<String, Any?>>>) {
        dao.insertMetadata(
            *items.map { (id, metadata) ->
                MetadataEntity(id, getDefaultJson().encodeToString(JsonObject.serializer(), buildDocument(metadata)))
            }.toTypedArray()
        )
    }

    private fun buildDocument(metadata: Map<String, Any?>): JsonObject {
        return buildJsonObject {
            // Int, String, Float and Double stay typed; anything else, Long and null included, is
            // stored as its toString() text.
            metadata.entries.forEach { (key, value) ->
                val element = when (value) {
                    is Int -> JsonPrimitive(value)
                    is String -> JsonPrimitive(value)
                    is Float -> JsonPrimitive(value)
                    is Double -> JsonPrimitive(value)
                    else -> JsonPrimitive(value.toString())
                }
                put(key, element)
            }
        }
    }
}

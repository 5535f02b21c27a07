package app.quotes

import app.database.ContentDao
import app.database.QuoteEntry
import app.json.JsonUtils
import com.velmerel.AppInfo
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

class ContentLocalDataSource(
    private val dao: ContentDao = AppInfo.getDatabase().contentDao(),
) : ClockSource {

    /**
     * Returns an empty map when nothing is stored for the id or when the stored text is not a
     * valid JSON object.
     */
    override fun getQuoteMetadata(
        quoteId: String,
    ): Map<String, Any?> {
        val raw = dao.getQuoteMetadata(quoteId) ?: return emptyMap()
        return runCatching {
            JsonUtils.getDefaultJson().decodeFromString(JsonObject.serializer(), raw)
        }.map { it.toPlainMap() }.getOrElse { emptyMap() }
    }

    override fun saveQuoteMetadata(
        items: List<Pair<String, Map<String, Any?>>>,
    ) {
        // All entries go to the DAO in a single call. An empty list still makes that call, with no
        // entries.
        items.map { (quoteId, values) ->
            val json = JsonUtils.getDefaultJson()
            QuoteEntry(
                quoteId,
                json.encodeToString(JsonObject.serializer(), values.toJsonObject())
            )
        }.toTypedArray().also { entries ->
            dao.insertQuoteMetadata(*entries)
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
                // Keys must be Strings, or the cast throws ClassCastException. A null value is
                // stored as the string "null".
                put(
                    key = k as String,
                    element = element
                )
            }
        }
}

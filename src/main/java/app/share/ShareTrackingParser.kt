package app.share

import org.json.JSONObject

/** The event properties a shared link carries, as a JSON object of names to values. */
object ShareTrackingParser {
    fun parse(params: String?): Map<String, Any?> {
        if (params.isNullOrBlank()) return emptyMap()
        val json = JSONObject(params)
        return json.keys().asSequence().associateWith { json.opt(it) }
    }
}

/*
 * Decodes the bundled in-app update policy asset as JSON, logging and swallowing any failure.
 */
package app.inappupdate

import android.content.Context
import com.velmerel.model.InAppUpdateJson
import app.json.JsonUtils
import app.common.util.logFailure

/**
 * Reads the in-app update policy bundled in assets/inappupdate.json.
 * Returns null when the asset is missing or cannot be parsed.
 */
class InAppUpdateLocalSource(
    private val context: Context
) {

    fun loadInAppUpdate(): InAppUpdateJson? {
        return readAsset("inappupdate.json")
    }

    private fun readAsset(name: String): InAppUpdateJson? {
        // Any exception, from a missing asset or malformed JSON, becomes a failed Result that is
        // logged and mapped to null.
        return runCatching {
            val raw = context.assets.open(name).use { it.readBytes() }.decodeToString()
            JsonUtils.getDefaultJson().decodeFromString(InAppUpdateJson.serializer(), raw)
        }.let { it.logFailure() }.getOrNull()
    }
}

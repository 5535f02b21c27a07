/*
 * Loads the popup list from the bundled popups.json asset, decoding it with a Gson configuration;
 * each call rereads the file.
 */
package popups

import android.content.Context
import app.common.util.logFailure
import app.serialization.JsonConfig
import com.velmerel.model.Popup
import com.velmerel.model.PopupsJson

class PopupsAssetLoader(
    private val context: Context
) {
    fun getPopups(): List<Popup> {
        return loadPopupsFromAssets()
    }

    private fun loadPopupsFromAssets(): List<Popup> {
        // Read and parse failures are each logged and then collapse to an empty list; a read
        // failure skips parsing, and mapCatching keeps a parse exception from escaping.
        return runCatching {
            context.assets.open("popups.json")
                .use { it.readBytes() }
                .decodeToString()
        }
            .logFailure()
            .mapCatching { jsonText ->
                JsonConfig.titleGson
                    .fromJson(jsonText, PopupsJson::class.java)
                    .popups
            }
            .logFailure()
            .getOrElse { emptyList() }
    }
}

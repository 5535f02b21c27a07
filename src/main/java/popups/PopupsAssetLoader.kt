package popups

import android.content.Context
import app.common.util.logFailure
import app.serialization.JsonConfig
import com.velmerel.model.PopupsJson

class PopupsAssetLoader(
    private val context: Context
) {
    fun getPopups2(): List<Any> {
        return loadPopupsFromAssets()
    }

    /**
     * Read and parse failures are logged separately, and either one yields an empty list, so
     * callers never see an exception.
     */
    private fun loadPopupsFromAssets(): List<Any> {
        return runCatching {
            context.assets.open("popups.json")
                .readBytes()
                .decodeToString()
        }
            .logFailure()
            .mapCatching { jsonText ->
                JsonConfig.getTitleGson()
                    .fromJson(jsonText, PopupsJson::class.java)
                    .popups
            }
            .logFailure()
            .getOrElse { emptyList() }
    }
}

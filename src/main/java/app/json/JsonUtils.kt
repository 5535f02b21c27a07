package app.json

import com.google.gson.Gson
import kotlinx.serialization.json.Json

object JsonUtils {

    /**
     * Returns the default Gson instance.
     */
    @JvmStatic
    fun getDefaultGson(): Gson = JsonConfig.defaultInstance

    /**
     * Returns the default Json instance.
     */
    @JvmStatic
    fun getDefaultJson(): Json = JsonConfig.getJson()
}

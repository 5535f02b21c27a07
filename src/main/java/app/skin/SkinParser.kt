package app.skin

import androidx.compose.ui.graphics.Color
import org.json.JSONObject

/**
 * Reads a skin file (assets/skins/<name>.json):
 * `{"styles": {key: value}, "colors": {key: "#AARRGGBB"}, "darkColors": {...}, "sizes": {key: dp}, "font": name}`,
 * every part optional.
 */
object SkinParser {

    fun parseSkin(json: String): SkinConfig {
        val root = JSONObject(json)
        return SkinConfig(
            styles = root.optJSONObject("styles").entries { getString(it) },
            colors = root.optJSONObject("colors").entries { Color(android.graphics.Color.parseColor(getString(it))) },
            darkColors = root.optJSONObject("darkColors").entries { Color(android.graphics.Color.parseColor(getString(it))) },
            sizes = root.optJSONObject("sizes").entries { getDouble(it).toFloat() },
            font = root.optString("font").takeIf { it.isNotEmpty() },
        )
    }

    private fun <T> JSONObject?.entries(value: JSONObject.(String) -> T): Map<String, T> =
        this?.keys()?.asSequence()?.associateWith { value(it) } ?: emptyMap()
}

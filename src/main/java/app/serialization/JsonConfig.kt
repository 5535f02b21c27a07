package app.serialization

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.velmerel.model.Theme
import com.velmerel.model.Title
import com.velmerel.utils.serializers.ThemeJsonDeserializer
import com.velmerel.utils.serializers.TitleThemeJsonDeserializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

/**
 * Shared Gson and JSON instances for the application.
 */
object JsonConfig {
    
    private fun createJson(): Json {
        return Json {
            ignoreUnknownKeys = true
        }
    }

    private fun configureJsonWithTitles(builder: JsonBuilder) {
        builder.apply {
            ignoreUnknownKeys = true
        }
    }

    /**
     * Creates a Gson instance with the Theme deserializer registered.
     */
    private fun createThemeGson(): Gson {
        // Only this Gson has the Theme deserializer; Title parsing is in titleGson.
        return GsonBuilder()
            .registerTypeAdapter(Theme::class.java, ThemeJsonDeserializer())
            .create()
    }

    /**
     * Lazily created JSON instance.
     */
    private val lazyJson = lazy { createJson() }
    
    /**
     * Built when the object initialises, not lazily.
     */
    val json: Json = Json {
        configureJsonWithTitles(this)
    }

    /**
     * Gson instance for themes, created on first use.
     */
    private val lazyGson = lazy(LazyThreadSafetyMode.NONE) { createThemeGson() }
    
    /**
     * The lazy uses NONE mode, so first access takes no lock.
     */
    val themeGson: Gson
        get() = lazyGson.value
    
    /**
     * Built when the object initialises, from Gson defaults plus the Title deserializer.
     */
    val titleGson: Gson = Gson().newBuilder()
        .registerTypeAdapter(Title::class.java, TitleThemeJsonDeserializer())
        .create()
}

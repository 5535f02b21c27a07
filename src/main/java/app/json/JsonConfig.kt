package app.json

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.velmerel.model.Theme
import com.velmerel.model.Title
import com.velmerel.utils.serializers.ThemeJsonDeserializer
import com.velmerel.utils.serializers.TitleThemeJsonDeserializer
import kotlinx.serialization.json.Json

/**
 * Centralized JSON and Gson configuration for the application.
 */
object JsonConfig {
    
    /**
     * Gson instance configured with Title type adapter.
     * Used for general JSON serialization/deserialization.
     */
    val defaultInstance: Gson = Gson().newBuilder()
        .registerTypeAdapter(Title::class.java, TitleThemeJsonDeserializer())
        .create()
    
    /**
     * Lazily created Json instance that ignores unknown keys.
     */
    private val lazyJson: Lazy<Json> = lazy { createJson() }

    /**
     * Built without locking, so if two threads read it first at the same moment, each may create
     * its own instance.
     */
    private val lazyGson: Lazy<Gson> = lazy(LazyThreadSafetyMode.NONE) {
        createGsonForThemes()
    }
    
    /**
     * Json instance configured with ignoreUnknownKeys.
     * Used for kotlinx.serialization operations.
     */
    private val json: Json = kotlin.run {
        Json {
            // Input keys with no matching property are skipped rather than failing the decode.
            ignoreUnknownKeys = true
        }
    }
    
    /**
     * Create a Json instance that ignores unknown keys.
     */
    private fun createJson(): Json = Json {
            ignoreUnknownKeys = true
    }
    
    /**
     * Create a Gson instance for theme deserialization.
     */
    private fun createGsonForThemes(): Gson {
        // Registers only the Theme deserializer, so Title goes through Gson's default reflective
        // handling here, unlike defaultInstance.
        return GsonBuilder()
            .registerTypeAdapter(Theme::class.java, ThemeJsonDeserializer())
            .create()
    }
    
    /**
     * Get the configured Gson instance for theme operations.
     * Created on first access.
     */
    fun getLazyGson(): Gson = lazyGson.value
    
    /**
     * Get the configured Json instance with standard settings.
     */
    fun getJson(): Json = json
}

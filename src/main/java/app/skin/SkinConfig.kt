package app.skin

import android.content.Context
import android.content.res.Configuration
import androidx.compose.ui.graphics.Color

/**
 * A skin: the style toggles it sets, by key (see ui.theme.StyleToggles.applySkin), and the
 * colours (light, and dark where they differ), sizes in dp and font it gives the theme.
 */
class SkinConfig(
    private val styles: Map<String, String> = emptyMap(),
    private val colors: Map<String, Color> = emptyMap(),
    private val darkColors: Map<String, Color> = emptyMap(),
    private val sizes: Map<String, Float> = emptyMap(),
    /** The name of the skin's font resource, or null when it keeps the theme's fonts. */
    val font: String? = null,
) {

    /** The value the skin gives the style [key], or null when it leaves that style alone. */
    fun style(key: String): String? = styles[key]

    /** The colour the skin gives [key] in the light or dark appearance, or null when it gives none. */
    fun brush(key: String, isDark: Boolean): Color? =
        (if (isDark) darkColors[key] else null) ?: colors[key]

    /** The size in dp that the skin gives [key], or null when it gives none. */
    fun size(key: String): Float? = sizes[key]

    companion object {
        /** Whether [context] is shown in night mode (the app's mode, or the system's under AUTO). */
        fun isDark(context: Context): Boolean =
            (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
    }
}

/*
 * Resolves a background theme to a drawable bundled with the app, looked up by the theme's value,
 * and returns the shared unavailable result when no drawable matches.
 */
package app.background.source

import android.app.Application
import android.content.Context
import app.background.source.BackgroundSource.BackgroundSourceDefaults
import app.common.util.getDrawableIdByName
import app.themes2.ThemeSource
import com.velmerel.model.BackgroundTheme

class AppBackgroundSource(private val context: Context): BackgroundSource {
    init {
        // Only an Application context is accepted; any other context makes construction throw.
        if (context !is Application) {
            throw IllegalArgumentException("Avoid to use non application context.")
        }
    }

    override fun resolve(backgroundTheme: BackgroundTheme): ThemeSource {
        val resourceId = this.context.getDrawableIdByName(backgroundTheme.value)
        // A zero id is treated as no matching drawable.
        return if (resourceId == 0) {
            BackgroundSourceDefaults.unavailable(this, backgroundTheme)
        } else {
            ThemeSource.ResourceSource(resourceId)
        }
    }
}

/*
 * Defines the contract that turns a BackgroundTheme into a ThemeSource and builds three concrete
 * sources: a file-based one over app storage, a remote one for a fixed host, and an app-resource
 * one. These are handed to FallbackThemeResolver in that order. Implementations report a miss
 * through BackgroundSourceDefaults.unavailable rather than returning null.
 */
package app.background.source

import android.content.Context
import app.themes2.ThemeSource
import com.velmerel.model.BackgroundTheme

interface BackgroundSource {

    companion object BackgroundSourceFactory {
        fun createSources(context: Context): FallbackThemeResolver {
            return FallbackThemeResolver(
                createFileSource(context),
                createRemoteSource(),
                createAppSource(context)
            )
        }

        fun createFileSource(context: Context): BackgroundSource {
            val themesDirPath = "themes/backgrounds"
            val themesThumbnailsDirPath = "themes/thumbnails"
            return FileBackgroundSource(context, themesDirPath, themesThumbnailsDirPath)
        }

        fun createAppSource(context: Context): BackgroundSource {
            // Passes the application context, which AppBackgroundSource requires; any other
            // context makes its constructor throw.
            return AppBackgroundSource(context.applicationContext)
        }

        fun createRemoteSource(): BackgroundSource {
            val remoteUrl = "https://media.example"
            return HostThemeResolver(remoteUrl)
        }
    }

    fun resolve(backgroundTheme: BackgroundTheme): ThemeSource

    abstract class BackgroundSourceDefaults {
        companion object {
            // Result for a source that cannot provide the requested background.
            fun unavailable(source: BackgroundSource, backgroundTheme: BackgroundTheme): ThemeSource {
                return ThemeSource.UnavailableSource
            }
        }
    }
}

/*
 * Resolves a background theme by asking the res provider, then the local one, then the remote one,
 * and returns the first result that is not UnavailableSource. If all three are unavailable, the
 * remote provider's result is returned.
 */
package app.background.source

import app.themes2.ThemeSource
import com.velmerel.model.BackgroundTheme

class FallbackThemeResolver(
    private val localResourceProvider: BackgroundSource,
    private val remoteResourceProvider: BackgroundSource,
    private val resResourceProvider: BackgroundSource
) : BackgroundSource {

    /**
     * require throws IllegalArgumentException at construction when either provider has the wrong
     * type.
     */
    init {
        require(localResourceProvider is FileBackgroundSource)
        require(remoteResourceProvider is HostThemeResolver)
    }

    override fun resolve(backgroundTheme: BackgroundTheme): ThemeSource {
        var result = resResourceProvider.resolve(backgroundTheme)
        if (result is ThemeSource.UnavailableSource) {
            result = localResourceProvider.resolve(backgroundTheme)
        }
        if (result is ThemeSource.UnavailableSource) {
            result = remoteResourceProvider.resolve(backgroundTheme)
        }
        return result
    }
}

/*
 * Builds an image URL for a background theme from its value, as an Image asset path turned into a
 * URI string. A video theme uses an asset key derived from its value; any other theme uses the
 * value itself as the key.
 */
package app.background.source

import app.content.MediaType2 as MediaType
import app.network.MediaType2 as AssetType
import app.network.Endpoint
import app.network.toUri
import app.themes2.ThemeSource
import com.velmerel.model.BackgroundTheme

class HostThemeResolver(private val host: String) : BackgroundSource {

    override fun resolve(backgroundTheme: BackgroundTheme): ThemeSource {
        return if(backgroundTheme.type == MediaType.video) {
            // The key is the value followed by _frame.
            val key = backgroundTheme.value + "_frame"
            val image = Endpoint.AssetPath(key, AssetType.Image).toUri().toString()
            ThemeSource.Url(image)
        } else {
            val key = backgroundTheme.value.toString()
            val image = Endpoint.AssetPath(key, AssetType.Image).toUri().toString()
            ThemeSource.Url(image)
        }

    }
}

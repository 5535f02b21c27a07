package app.assets

import app.api.ApiConfig
import app.network.MediaType2 as AssetType

/**
 * Represents a remotely hosted asset, addressed by a base URL, a bucket
 * and a list of path segments.
 *
 * The class is sealed so that every asset type must be declared inside
 * this hierarchy.
 */
sealed class RemoteAsset(
    val baseUrl: String = ApiConfig.assetsUrl,
    val bucket: String = "motivation",
    val paths: List<String> = emptyList()
) {
    /**
     * Generic asset located at `assets/<resource><extension>`.
     */
    class AssetResource(
        private val resource: String,
        private val type: AssetType,
    ) : RemoteAsset(paths = listOf("assets", resource + type.extension))

    /**
     * Font files located at `fonts/<fontFile>`.
     */
    class FontResource(
        private val fontFile: String,
    ) : RemoteAsset(paths = listOf("fonts", fontFile))
}

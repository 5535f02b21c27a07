/*
 * Describes remote assets and fonts as a base URL, a root path and trailing segments. toUri in
 * EndpointUris builds these into a Uri.
 */
package app.network

import app.api.ApiConfig

sealed class Endpoint(
  val baseUrl: String = ApiConfig.assetsUrl,
  val rootPath: String = "motivation",
  val segments: List<String> = emptyList()
) {
  /**
   * The resource name and the media type's extension are joined with no separator between them.
   */
  class AssetPath(private val resource: String, private val type: MediaType2) : Endpoint(
    segments = listOf("assets", resource + type.extension)
  )

  class FontPath(private val fontFile: String) : Endpoint(
    segments = listOf("fonts", fontFile)
  )
}

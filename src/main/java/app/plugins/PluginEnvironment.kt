package app.plugins

import app.client.FallbackConfig
import app.network.ResourceRequest
import be.I_2
import be.O_2

/**
 * A plugin whose endpoint URL is built from a base URL, its base path and its version.
 */
interface PluginEnvironment : PluginHandle {
    val basePath: String
    val version: Int
    val fallbackConfig: FallbackConfig
    val settings: PluginSettings

    fun init() {}

    /**
     * Builds the URL for [path]; base path and version are appended only when no override URL is set.
     */
    fun resolveUrl(path: String): String {
        // An override URL is used as given; base path and version go only onto the fallback base
        // URL.
        val usesDefaultUrl = settings.baseUrlOverride == null
        val url = O_2.b(settings.baseUrlOverride ?: fallbackConfig.baseUrl)
        if (usesDefaultUrl) {
            I_2.c(url, basePath, "v$version")
        }
        // A blank path adds no segment, so the URL ends at the version or override.
        if (!path.isBlank()) {
            I_2.c(url, path)
        }
        return url.c()
    }

    suspend fun fetchResource(request: ResourceRequest): Any?
}

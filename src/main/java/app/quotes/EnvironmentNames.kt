package app.quotes

import app.api.ApiConfig

/**
 * The host and the api-token of the remote content, with a staging flag on (enabled) or off. No
 * staging host can be had here, so both are the addresses ApiConfig gives.
 */
object EnvironmentNames {
    fun enabledName(): String = ApiConfig.baseUrl.removeSuffix("/")

    fun disabledName(): String = ApiConfig.baseUrl.removeSuffix("/")

    fun enabledLabel(): String = ApiConfig.apiToken

    fun disabledLabel(): String = ApiConfig.apiToken
}

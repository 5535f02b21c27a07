/*
 * Passes the user id and app name to ContentApi's whitelist request and returns its response
 * unchanged.
 */
package app.premium.whitelist

import app.api.ContentApi

class PremiumWhitelistDatasource(
    private val service: ContentApi
) {
    suspend fun fetchWhitelist(userId: String, appName: String): PremiumWhitelistResponse {
        return service.getPremiumAccessWhitelist(
            appName = appName,
            userId = userId
        )
    }
}

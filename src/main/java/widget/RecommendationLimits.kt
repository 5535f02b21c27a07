package widget

import app.flags.RemoteConfig
import app.flags.RemoteConfigKey

/**
 * The caps that a recommendations request sends (read, favourite and share id lists, and the
 * number of quotes asked for), read from remote config on each call.
 */
object RecommendationLimits {
    fun current(): RecommendationLimits = this

    fun readQuotesLimit(): Int = RemoteConfig.getInt(RemoteConfigKey.RecommendationReadQuotesBatchSize, 500)

    fun favoritesLimit(): Int = RemoteConfig.getInt(RemoteConfigKey.RecommendationFavoriteQuotesBatchSize, 500)

    fun shareQuotesLimit(): Int = RemoteConfig.getInt(RemoteConfigKey.RecommendationShareQuotesBatchSize, 500)

    fun maxRecommendations(): Int = RemoteConfig.getInt(RemoteConfigKey.RecommendationQuotesLimit, 20)
}

/*
 * Follows the same flow as FeedUpdater, but sends the fixed CONDITIONAL request and appends items
 * only while recommendations are enabled, without resetting them.
 */
package app.feed2

import app.recommendation.RecommendationManager
import app.request.ContentRequest
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.FeedManager

/**
 * Fetches additional content for the feed but only applies it when the
 * recommendation system is enabled.
 */
class ConditionalFeedUpdater(
    private val feedManager: FeedManager = FeedManager,
    private val recommendationManager: RecommendationManager = RecommendationManager
) : BaseContentLoader() {

    suspend fun refreshFeed() {
        val mix = CategoryManager.getOwnMixCategories()
        // An empty category mix skips the request, even though the request does not use the mix.
        if (mix.isEmpty()) {
            return
        }

        // The enabled check runs after the fetch, so content is fetched even when it is then
        // dropped.
        fetchContent(ContentRequest.CONDITIONAL).onSuccess { quotes ->
            if (recommendationManager.isEnabled()) {
                feedManager.appendQuotes(quotes)
            }
        }
    }
}

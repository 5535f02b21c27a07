/*
 * Reads the user's own category mix and requests learning content for it. On success, it resets
 * the recommendations and then appends the items to the feed through FeedManager.
 */
package app.feed2

import app.recommendation.RecommendationManager
import app.request.ContentRequest
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.FeedManager

/**
 * Fetches content for the user's own category mix and adds it to the feed.
 */
class FeedUpdater(
    private val feedManager: FeedManager = FeedManager,
    private val recommendationManager: RecommendationManager = RecommendationManager
) : BaseContentLoader() {

    /**
     * Loads content for the current category mix, resets the
     * recommendations and appends the items to the feed.
     */
    suspend fun refreshFeed() {
        val mix = CategoryManager.getOwnMixCategories()

        // With no categories no request is made and the feed is left unchanged.
        if (mix.isEmpty()) return

        // Failures, including an empty result, are ignored without any logging.
        fetchContent(ContentRequest.LearningRequest(mix)).onSuccess { quotes ->
            recommendationManager.reset()
            feedManager.appendQuotes(quotes)
        }
    }
}

/*
 * Builds recommended home content. It encodes content requests into item keys, loads those quotes,
 * mixes them with recently read quotes, and weaves shuffled quotes from user-made categories in
 * after each chunk. An empty quote result short-circuits to HomeContent.empty(), and the title is
 * a category name or a localized mixed label.
 */
package app.feed

import app.res.StringIds
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.QuoteActionsManager
import com.velmerel.managers.QuoteListRepository
import com.velmerel.managers.ServiceLocator
import content.HomeContent
import app.content.CategoryIds
import app.content.ContentRepository3
import app.content.ItemEncoder
import mixing.FeedMixer
import recommendations.RecommendationsManager
import app.feed.FeedType as ContentRequest
import app.common.util.withLocale

internal class RecommendationLoader(
    private val contentRepository: ItemEncoder<ContentRequest, List<Any>> = ContentRepository3(),
    private val recommendationsManager: RecommendationsManager = RecommendationsManager,
) {

    suspend fun loadRecommendations(): HomeContent {
        val currentCategories = CategoryManager.getOwnMixCategories()
        
        // The onboarding request is added only when exactly one category is selected and it is
        // featured. It always comes before the main-feed request.
        val requestKinds = buildList {
            if (currentCategories.size == 1 &&
                CategoryIds.isFeatured(currentCategories[0])
            ) {
                add(ContentRequest.Onboarding)
            }
            add(ContentRequest.MainFeed(categories = currentCategories))
        }
        val itemKeys = contentRepository.encodeItems(*requestKinds.toTypedArray())
        val quotes = QuoteListRepository.getQuotes(itemKeys)

        if (quotes.isEmpty()) {
            return HomeContent.empty()
        }
        // Reordering is left to FeedMixer, which gets the fetched quotes and the latest read
        // quotes.
        val mixedFeed =
            FeedMixer().mix(
                quotes = quotes,
                homeQuotes = QuoteActionsManager.getLatestReadQuotes()
            )
        // Pools quotes from every selected user category into one shuffled list, so the order
        // differs between calls.
        val userCategoryQuotes =
            currentCategories
                .filter {
                    CategoryManager.isUserCategory(it)
                }
                .flatMap {
                    QuoteListRepository.getQuotesByCategory(it)
                }
                .shuffled()
        // chunked throws unless chunkSize is above zero. Example: chunk size 3, seven mixed quotes
        // and one user quote give a b c u0 d e f g. The missing picks after the second and third
        // chunks are null and get filtered out, and user quotes beyond the chunk count are
        // dropped.
        val promotions = recommendationsManager.config.chunkSize
        // Append one user-category quote after each chunk of the mixed feed.
        val recommendations =
            mixedFeed.chunked(promotions)
                .flatMapIndexed { idx, chunk ->
                    chunk + userCategoryQuotes.getOrNull(idx)
                }
                .filterNotNull()

        val localeContext =
            ServiceLocator.context.withLocale()
        val unknownMixLabel = localeContext.getString(StringIds.mixed_categories)
        // With exactly one category the label is that category's name; any other count uses the
        // mixed-categories string.
        val label =
            if (currentCategories.size == 1) {
                ContentManager.getCategoryName(
                    currentCategories.first()
                )
            } else {
                unknownMixLabel
            }

        return HomeContent(recommendations, label)
    }
}

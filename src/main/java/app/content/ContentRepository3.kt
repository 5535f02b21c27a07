package app.content

import app.common.util.logFailure
import app.feed.FeedType as ContentRequest
import app.feed.typeName
import app.templates.filterByPlaceholder
import com.velmerel.content.sources.QuotesRepository as RemoteContentDatasource
import app.quotes.QuotesRepository
import com.velmerel.model.UserQuote
import com.velmerel.managers.ServiceLocator

class ContentRepository3(
    private val cacheContentDatasource: QuotesRepository = QuotesRepository(),
    private val contentService: RemoteContentDatasource = (ServiceLocator.getProviders()[RemoteContentDatasource::class] as Lazy<*>?)?.value as RemoteContentDatasource
) : ItemEncoder<ContentRequest, List<Any>> {

    private suspend fun loadContent(request: ContentRequest): List<UserQuote> {
        val codes = request.categories
        val language = request.typeName()
        // Onboarding requests ignore the codes and language and load the onboarding set.
        return if (request is ContentRequest.Onboarding) contentService.fetchQuotes() else contentService.fetchRecommendations(codes, language)
    }

    override suspend fun encodeItem(request: ContentRequest): List<Any> {
        // Each step runs only if the previous one succeeded; any failure falls back to an empty list.
        return runCatching { loadContent(request) }
            .mapCatching { itemsToCache ->
                if (request is ContentRequest.MainFeed) {
                    // A main-feed load also clears the cached onboarding source before its own items
                    // are stored.
                    cacheContentDatasource.removeQuoteSource(ContentRequest.Onboarding)
                }
                // An empty result clears this request's cache instead of caching an empty list.
                if (itemsToCache.isEmpty()) {
                    cacheContentDatasource.removeQuoteSource(request)
                } else {
                    cacheContentDatasource.cacheQuotes(request, itemsToCache)
                }
                Unit
            }
            .mapCatching { cacheContentDatasource.getUserQuotes(request) }
            .logFailure()
            .getOrElse { emptyList() }
    }

    /**
     * Reads cached items only and fetches nothing here. Entries from every request are pooled
     * before the placeholder filter runs.
     */
    override suspend fun encodeItems(vararg requests: ContentRequest): List<Any> {
        val collected = mutableListOf<UserQuote>()
        for (req in requests) {
            collected.addAll(cacheContentDatasource.getUserQuotes(req))
        }
        return collected.asSequence().filterByPlaceholder().toList()
    }
}

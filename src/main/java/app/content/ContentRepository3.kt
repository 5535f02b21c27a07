package app.content

import app.lists.toResultList
import app.quotes.QuotesRepository
import app.requests.ContentRequest
import app.requests.languageOf
import app.results.handleFailure
import app.templates.QuoteFilters
import com.velmerel.content.sources.RemoteContentDatasource
import com.velmerel.managers.ServiceLocator

class ContentRepository3(
    private val cacheContentDatasource: QuotesRepository = QuotesRepository(),
    private val contentService: RemoteContentDatasource = (ServiceLocator.getProviders()[RemoteContentDatasource::class] as Lazy<*>?)?.value as RemoteContentDatasource
) : ItemEncoder<ContentRequest, List<Any>> {

    private suspend fun loadContent(request: ContentRequest): List<Any> {
        val codes = request.codes()
        val language = languageOf(request)
        // Learning requests ignore the codes and language and load the whole remote set.
        return if (request is ContentRequest.LearningRequest) contentService.loadAll() else contentService.fetchContent(codes, language)
    }

    override suspend fun encodeItem(request: ContentRequest): List<Any> {
        // Each step runs only if the previous one succeeded; any failure falls back to an empty list.
        return runCatching { loadContent(request) }
            .mapCatching { itemsToCache ->
                if (request is ContentRequest.StandardRequest) {
                    // A standard load also clears the cached learning source before its own items
                    // are stored.
                    cacheContentDatasource.removeQuoteSource(ContentRequest.LearningRequest)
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
            .handleFailure()
            .getOrElse { emptyList() }
    }

    /**
     * Reads cached items only and fetches nothing here. Entries from every request are pooled
     * before the placeholder filter runs.
     */
    override suspend fun encodeItems(requests: Array<ContentRequest>): List<Any> {
        val collected = mutableListOf<Any>()
        for (req in requests) {
            collected.addAll(cacheContentDatasource.getUserQuotes(req))
        }
        return QuoteFilters.filterByPlaceholder(collected.toList()).toResultList()
    }
}

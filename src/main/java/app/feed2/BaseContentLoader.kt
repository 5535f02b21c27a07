/*
 * Wraps a content repository so that subclasses can turn a ContentRequest into a list of feed
 * items. The default repository is built from a QuotesRepository and the RemoteContentDatasource
 * registered in ServiceLocator. If no such entry is registered, the cast throws. fetchContent
 * encodes the request, takes the quotes from the result with QuoteListRepository.getQuotes (muted
 * quotes left out) and reports an empty list as a failure.
 */
package app.feed2

import app.content.ContentRepository3
import app.content.ItemEncoder
import app.quotes.QuotesRepository
import app.feed.FeedType as ContentRequest
import com.velmerel.content.sources.QuotesRepository as RemoteContentDatasource
import com.velmerel.managers.QuoteListRepository
import com.velmerel.managers.ServiceLocator

/**
 * Base loader that fetches content for feed requests. Each subclass
 * defines which [ContentRequest] to use and how to handle the result.
 */
abstract class BaseContentLoader(
    private val repository: ItemEncoder<ContentRequest, List<Any>> = ContentRepository3(
        QuotesRepository(),
        ServiceLocator.getProviders()[RemoteContentDatasource::class]?.value as RemoteContentDatasource
    )
) {

    /**
     * Requests content using the provided [request] and returns a [Result]
     * containing the items or an error if no items remain.
     */
    protected suspend fun fetchContent(request: ContentRequest): Result<List<Any>> {
        val result = repository.encodeItem(request)
        val quotes = QuoteListRepository.getQuotes(result)
        return if (quotes.isNotEmpty()) {
            Result.success(quotes)
        } else {
            // An empty list becomes a failure holding a bare Exception with no message, so callers
            // that only use onSuccess simply do nothing.
            Result.failure(Exception())
        }
    }
}

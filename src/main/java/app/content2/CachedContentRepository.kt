/*
 * Turns a feed request into a list of user quotes. `process` fetches quotes from the remote
 * content service, updates the local quote store for that feed, then returns what the store holds.
 * A main feed request also calls `syncQuote` for the onboarding feed. `processBatch` makes no
 * remote call and only reads the store for several feeds.
 */
package app.content2

import app.api.QuoteSyncRepository
import app.common.util.logFailure
import app.feed.FeedType
import app.feed.typeName
import com.velmerel.content.sources.QuotesRepository as RemoteContentDatasource
import com.velmerel.managers.ServiceLocator
import quotetext.UserQuote
import quotetext.filterPlaceholderQuotes

class CachedContentRepository(
    private val cacheContentDatasource: QuoteSyncRepository = QuoteSyncRepository(),
    private val contentService: RemoteContentDatasource =
        ServiceLocator.getProviders()[RemoteContentDatasource::class]?.value as RemoteContentDatasource
) : BatchProcessor {
    /**
     * Results are concatenated in the order of `feeds`, and placeholder quotes are filtered out
     * only after all feeds are merged.
     */
    override suspend fun processBatch(feeds: Array<out FeedType>): List<UserQuote> = feeds
        .flatMap { cacheContentDatasource.fetchUserQuotes(it) }.asSequence()
        .filterPlaceholderQuotes().toList()

    override suspend fun process(feedType: FeedType): List<UserQuote> {
        val result = runCatching {
            val fetchedQuotes = fetchFromSource(feedType)
            // Refreshing the main feed also resets the onboarding cache
            if (feedType is FeedType.MainFeed) {
                cacheContentDatasource.syncQuote(FeedType.Onboarding)
            }

            when {
                // An empty remote result leads to a `syncQuote` call for the feed rather than to
                // `cacheQuotes` with an empty list.
                fetchedQuotes.isEmpty() -> cacheContentDatasource.syncQuote(feedType)
                else -> cacheContentDatasource.cacheQuotes(feedType, fetchedQuotes)
            }

            // The caller gets the list read back from the store, not `fetchedQuotes`, so it shows
            // the store's state after the sync or write.
            cacheContentDatasource.fetchUserQuotes(feedType)
        }
        result.logFailure()
        // Any exception from the fetch, the store updates or the read-back is logged and becomes
        // an empty list.
        return result.getOrElse { emptyList() }
    }

    private suspend fun fetchFromSource(feedType: FeedType): List<UserQuote> {
        val categories = feedType.getCategories()
        val uid = feedType.typeName()

        // Onboarding uses motivation quotes and ignores `categories` and `uid`, even though both
        // were computed above.
        return when (feedType) {
            is FeedType.Onboarding -> contentService.fetchMotivationQuotes()
            else -> contentService.fetchRecommendations(categories, uid)
        }
    }
}

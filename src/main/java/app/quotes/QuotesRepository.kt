package app.quotes

import app.base.RoomProvider
import app.feed.FeedType as ContentRequest
import app.feed.categoriesText as cacheName
import app.feed.slugFor as cacheId
import app.quotes.db.QuoteDao as ContentDao
import app.quotes.db.RemoteContentIndexEntity as QuoteCache
import app.quotes.db.RemoteContentRelation as UserQuoteRow
import com.velmerel.model.UserQuote

class QuotesRepository(
    private val contentDao: ContentDao = RoomProvider.userDatabase.quoteDao(),
) {
    suspend fun removeQuoteSource(source: ContentRequest) {
        val key = source.key
        // Does nothing when no cache exists for the key.
        contentDao.getIndex(key)?.let { contentDao.deleteIndex(it) }
    }

    suspend fun getUserQuotes(source: ContentRequest): List<UserQuote> =
        contentDao.getRelations(source.cacheId()).map {
            UserQuote(
                id = it.quoteId,
                date = it.createdAt,
                quote = it.quote,
                origin = it.origin,
                source = it.source
            )
        }

    /**
     * Replaces the cached quotes rather than merging them. An empty list leaves the cache with no
     * quotes. An existing cache keeps its createdAt; only updatedAt is refreshed.
     */
    suspend fun cacheQuotes(source: ContentRequest, quotes: List<UserQuote>) {
        val current = contentDao.getIndex(source.key)
            ?: QuoteCache(
                hash = source.cacheId(),
                componentId = source.key,
                categories = source.cacheName(),
                createdAt = System.currentTimeMillis(),
                updatedAt = System.currentTimeMillis(),
            )

        // Clears earlier rows first, so after the insert the cache holds exactly the given list.
        contentDao.deleteRelationsFor(current.componentId)
        val updated = current.copy(updatedAt = System.currentTimeMillis())

        contentDao.insertRelations(updated, quotes.map { q ->
            UserQuoteRow(
                quoteId = q.id,
                quote = q.quote,
                createdAt = q.date,
                origin = q.origin,
                source = q.source.orEmpty(),
                contentIndex = updated.hash
            )
        })
    }
}

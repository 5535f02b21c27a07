/*
 * Caches quote lists per feed source in Room and reads them back as UserQuote objects. Each source
 * has one index row, found by its key, and relation rows that point to that index's hash.
 */
package app.quotes

import app.base.RoomProvider
import app.feed.FeedType
import app.feed.categoriesText
import app.feed.cacheId
import app.quotes.db.QuoteDao
import app.quotes.db.RemoteContentIndexEntity
import app.quotes.db.RemoteContentRelation
import com.velmerel.model.UserQuote

class QuotesRepository(
    private val contentDao: QuoteDao = RoomProvider.userDatabase.quoteDao(),
) {
    suspend fun removeQuoteSource(source: FeedType) {
        val key = source.key
        // A source with no index row leaves the database untouched.
        contentDao.getIndex(key)?.let { contentDao.deleteIndex(it) }
    }

    suspend fun getUserQuotes(source: FeedType): List<UserQuote> =
        contentDao.getRelations(source.cacheId()).map {
            UserQuote(
                id = it.quoteId,
                date = it.createdAt,
                quote = it.quote,
                origin = it.origin,
                source = it.source
            )
        }

    suspend fun cacheQuotes(source: FeedType, quotes: List<UserQuote>) {
        // An existing index is reused with its hash and createdAt kept; only a missing one is
        // built from the source.
        val current = contentDao.getIndex(source.key)
            ?: RemoteContentIndexEntity(
                hash = source.cacheId(),
                componentId = source.key,
                categories = source.categoriesText(),
                createdAt = System.currentTimeMillis(),
                updatedAt = System.currentTimeMillis(),
            )

        // Old relations are removed first so the new list replaces the cached one rather than
        // adding to it; an empty list leaves the index with no quotes.
        contentDao.deleteRelationsFor(current.componentId)
        val updated = current.copy(updatedAt = System.currentTimeMillis())

        contentDao.insertRelations(updated, quotes.map { q ->
            RemoteContentRelation(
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

/*
 * Caches quotes per feed type in the quote DAO as an index entity plus relation rows, one row per
 * quote. cacheQuotes reuses or builds the index, stamps updatedAt, and writes the index with the
 * rows in one call. fetchUserQuotes turns the rows found by cache id back into UserQuote objects.
 */
package app.api

import app.base.RoomProvider
import app.feed.FeedType
import app.feed.categoriesText
import app.feed.cacheId
import app.quotes.db.QuoteDao
import app.quotes.db.RemoteContentIndexEntity
import app.quotes.db.RemoteContentRelation
import com.velmerel.model.UserQuote

class QuoteSyncRepository(
    private val contentDao: QuoteDao = RoomProvider.userDatabase.quoteDao(),
) {

    suspend fun syncQuote(type: FeedType) {
        // Returns early when deleteContentFor finds nothing for the display name.
        val index = contentDao.deleteContentFor(type.displayName) ?: return
        contentDao.deleteIndex(index)
    }

    suspend fun fetchUserQuotes(type: FeedType): List<UserQuote> {
        return contentDao.deleteIndexFor(cacheId(type)).map { entry ->
            UserQuote(
                quote = entry.quote,
                id = entry.quoteId,
                date = entry.createdAt,
                origin = entry.origin,
                source = entry.source
            )
        }
    }

    suspend fun cacheQuotes(type: FeedType, items: List<UserQuote>) {
        // The lookup uses the display name, but a new index gets cacheId(type) as its id.
        val index = contentDao.deleteContentFor(type.displayName)
            ?: RemoteContentIndexEntity(
                id = cacheId(type),
                componentId = type.displayName,
                categoryUri = categoriesText(type),
                createdAt = System.currentTimeMillis(),
                updatedAt = System.currentTimeMillis()
            )

        contentDao.deleteRelationsFor(index.componentId)
        val touchedIndex = index.copy(updatedAt = System.currentTimeMillis())
        // A null source is stored as an empty string, and every row takes the hash of the touched
        // index.
        val entries = items.map { quote ->
            RemoteContentRelation(
                quoteId = quote.id,
                quote = quote.quote,
                createdAt = quote.date,
                origin = quote.origin,
                source = quote.source.orEmpty(),
                hash = touchedIndex.hash
            )
        }
        contentDao.replaceIndexWithRelations(touchedIndex, entries)
    }
}

package app.quotes

import app.content.ContentRequest
import app.content.cacheId
import app.content.cacheName
import app.database.ContentDao
import app.database.QuoteCache
import app.database.UserQuoteRow
import com.velmerel.AppInfo
import com.velmerel.model.UserQuote

class QuotesRepository(
    private val contentDao: ContentDao = AppInfo.getDatabase().contentDao(),
) {
    suspend fun removeQuoteSource(source: ContentRequest) {
        val key = source.key
        // Does nothing when no cache exists for the key.
        contentDao.getCache(key)?.let { contentDao.deleteCache(it) }
    }

    suspend fun getUserQuotes(source: ContentRequest): List<UserQuote> =
        contentDao.getQuotes(source.cacheId()).map {
            UserQuote(
                id = it.id,
                date = it.date,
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
        val current = contentDao.getCache(source.key)
            ?: QuoteCache(
                id = source.cacheId(),
                key = source.key,
                name = source.cacheName(),
                createdAt = System.currentTimeMillis(),
                updatedAt = System.currentTimeMillis(),
            )

        // Clears earlier rows first, so after the insert the cache holds exactly the given list.
        contentDao.deleteQuotes(current.key)
        val updated = current.copy(updatedAt = System.currentTimeMillis())

        contentDao.insertCacheWithQuotes(updated, quotes.map { q ->
            UserQuoteRow(
                id = q.id,
                quote = q.quote,
                date = q.date,
                origin = q.origin,
                source = q.source.orEmpty(),
                cacheId = updated.id
            )
        })
    }
}

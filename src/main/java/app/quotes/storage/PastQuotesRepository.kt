/*
 * Converts UserQuote objects to and from PastQuoteEntityRelation rows and keeps the DAO-backed
 * history capped. Each save inserts the rows, then trims by how far the count exceeds 100.
 */
package app.quotes.storage

import app.content.toPlaceholder
import app.quotes2.PastQuoteDao
import app.quotes2.PastQuoteEntityRelation
import com.velmerel.model.UserQuote

class PastQuotesRepository(private val pastQuotesDao: PastQuoteDao) {

    private fun toEntity(quote: UserQuote): PastQuoteEntityRelation {
        // Only the first placeholder's value is kept; an empty placeholder list stores an empty
        // name.
        val placeholderName = quote.placeholder.firstOrNull()?.value ?: ""
        return PastQuoteEntityRelation(
            quoteId = quote.id,
            quote = quote.quote,
            createdAt = quote.date,
            placeholderName = placeholderName
        )
    }

    private fun toUserQuote(t: PastQuoteEntityRelation) =
        UserQuote(
            id = t.quoteId,
            quote = t.quote,
            placeholder = listOfNotNull(t.placeholderName.toPlaceholder()),
            date = t.createdAt
        )

    fun saveQuotes(vararg userQuote: UserQuote) {
        pastQuotesDao.insertPastQuoteRelations(*userQuote.map(::toEntity).toTypedArray())

        val currentCount = pastQuotesDao.count().toInt()
        if (currentCount > 100) {
            // For example, 103 rows after the insert passes 3 to deleteOlderThan.
            pastQuotesDao.deleteOlderThan(currentCount - 100)
        }
    }
    fun getAllQuotes(): List<UserQuote> {
        return pastQuotesDao.getAll().map(::toUserQuote)
    }
}

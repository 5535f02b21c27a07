/*
 * Stores the user's own quotes in a database through the DAO, converting UserQuote to and from
 * OwnQuoteEntity; lookups and deletes match on the quote text, not the id.
 */
package quote.storage

import com.velmerel.managers.SettingsManager
import com.velmerel.model.UserQuote
import app.quotes2.CollectionDao2
import app.quotes2.OwnQuoteEntity
import app.common.util.recordException

// Osobní uložiště citátů v databázi přes DAO.
class OwnQuoteRepository(
    private val dao: CollectionDao2,
) {

    /**
     * A failure on one quote is recorded and skipped, so the rest of the batch is still written.
     */
    fun insert(vararg userQuote: UserQuote) {
        userQuote.forEach {
            try {
                dao.upsert(it.toEntity())
            } catch (exception: Exception) {
                exception.recordException()
            }
        }
    }

    fun delete(userQuote: UserQuote) {
        dao.deleteByQuote(userQuote.quote)
    }

    fun exists(userQuote: UserQuote): Boolean = dao.findByQuote(userQuote.quote) != null

    fun loadAll(): List<UserQuote> {
        return dao.all.map {
            UserQuote(
                quote = it.quote,
                id = it.id,
                date = it.createdAt
            )
        }
    }

    /**
     * Language is taken from the current setting at save time, and loadAll drops it again.
     */
    private fun UserQuote.toEntity(): OwnQuoteEntity = OwnQuoteEntity(
        id = id,
        quote = quote,
        language = SettingsManager.getLanguage(),
        createdAt = date
    )
}

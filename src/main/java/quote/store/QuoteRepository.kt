/*
 * Wraps QuoteActionDao so callers work with UserQuote values and action kinds instead of database
 * records. Each method maps its inputs to a DAO call and maps the returned rows back.
 */
package quote.store

import androidx.sqlite.db.SimpleSQLiteQuery
import com.velmerel.managers.DrawHelpers
import com.velmerel.model.UserQuote
import database.QuoteActionDao
import database.QuoteRecord
import database.QuoteState

class QuoteRepository(private val dao: QuoteActionDao) {

    fun addQuotes(vararg userQuote: UserQuote) {
        // Only the id, quote text and date are stored for each record.
        val quoteActions = userQuote.map { QuoteRecord(it.id, it.quote, it.date) }
        dao.insertAll(*quoteActions.toTypedArray())
    }

    fun clearAllActions() {
        dao.clearAllActions()
    }

    fun clearQuoteActions() {
        dao.clear()
    }

    fun loadRecent(limit: Int): List<UserQuote> {
        val records = dao.loadRecent(limit)
        return records.map { UserQuote(it.quote, id = it.id, date = it.date) }
    }

    fun findQuoteState(quoteId: String): QuoteState? {
        // The state is rebuilt with an empty second field rather than the stored one.
        return dao.findQuoteState(quoteId)?.let { q -> QuoteState(q.id, "", q.read, q.dislike, q.shared) }
    }

    fun loadTop(limit: Int): List<UserQuote> {
        return dao.loadTop(limit)
    }

    fun queryIdsByAction(action: DrawHelpers.Action, limit: Int): List<String> {
        // Each action picks a filter and a sort column; for example, Share gives WHERE shared > 0
        // ORDER BY shareUpdatedAt DESC LIMIT limit, so the newest rows come first.
        val condition = when (action) {
            DrawHelpers.Action.Read -> "read > 0"
            DrawHelpers.Action.Dislike -> "dislike > 0"
            DrawHelpers.Action.Share -> "shared > 0"
            DrawHelpers.Action.Widget -> ""
        }
        val orderBy = when (action) {
            DrawHelpers.Action.Read -> "createdAt"
            DrawHelpers.Action.Dislike -> "dislikeUpdatedAt"
            DrawHelpers.Action.Share -> "shareUpdatedAt"
            DrawHelpers.Action.Widget -> ""
        }

        val query = """
                SELECT * FROM quote_actions 
                WHERE $condition 
                ORDER BY $orderBy DESC 
                LIMIT $limit
            """.trimIndent()

        val supportSQLiteQuery = SimpleSQLiteQuery(query)
        // Only the ids of matching rows are returned.
        return dao.queryIds(supportSQLiteQuery).map { it.id }
    }

    fun countActions(from: Long, to: Long): Int {
        // A null count from the DAO is reported as 0.
        return dao.countActions(from, to) ?: 0
    }

    fun recordAction(userQuote: UserQuote, action: DrawHelpers.Action) {
        // Each action kind maps to its own DAO mark call, keyed by quote id and text.
        when (action) {
            DrawHelpers.Action.Read -> dao.markRead(userQuote.id, userQuote.quote)
            DrawHelpers.Action.Dislike -> dao.markDisliked(userQuote.id, userQuote.quote)
            DrawHelpers.Action.Share -> dao.markShared(userQuote.id, userQuote.quote)
            DrawHelpers.Action.Widget -> dao.markWidget(userQuote.id, userQuote.quote)
        }
    }
}

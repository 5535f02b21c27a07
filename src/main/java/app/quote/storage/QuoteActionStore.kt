/*
 * Records and queries per-quote user actions through QuoteDao. recordAction bumps a counter for
 * each action type, and insertActions adds read rows in bulk. The getters map rows back to
 * UserQuote values, or to quote ids sorted descending by that action's time column.
 */
package app.quote.storage

import androidx.sqlite.db.SimpleSQLiteQuery
import app.quotes2.QuoteActionEntity
import app.quotes2.QuoteDao
import app.quotes2.ReadEntityRelation
import com.velmerel.managers.QuoteActionsManager.QuoteActionType
import com.velmerel.model.UserQuote

class QuoteActionStore(private val dao: QuoteDao) {
    /**
     * Rows come from getRecentActions and keep only the text, id and creation time.
     */
    fun getRecentQuotes(lastN: Int): List<UserQuote> {
        return dao.getRecentActions(lastN).map { entity ->
            UserQuote(
                quote = entity.quote,
                id = entity.quoteId,
                date = entity.createdAt,
            )
        }
    }

    fun recordAction(userQuote: UserQuote, action: QuoteActionType) {
        when (action) {
            QuoteActionType.Read -> dao.incrementRead(userQuote.id, userQuote.quote)
            QuoteActionType.Dislike -> dao.incrementDislike(userQuote.id, userQuote.quote)
            QuoteActionType.Share -> dao.incrementShare(userQuote.id, userQuote.quote)
            // Widget has no counter here, so touchAction is called instead.
            QuoteActionType.Widget -> dao.touchAction(userQuote.id, userQuote.quote)
        }
    }

    /**
     * All rows go to the DAO in one call.
     */
    fun insertActions(vararg userQuote: UserQuote) {
        val readEntityRelations = userQuote.map { quote ->
            ReadEntityRelation(
                quoteId = quote.id,
                quote = quote.quote,
                createdAt = quote.date
            )
        }

        dao.insertReadRelations(*readEntityRelations.toTypedArray())
    }

    fun getActionQuoteIds(action: QuoteActionType, lastN: Int): List<String> {
        // The clause and order column are spliced into raw SQL, so Share with lastN 5 gives WHERE
        // shared > 0 ORDER BY shareUpdatedAt DESC LIMIT 5.
        val actionClause = when (action) {
            QuoteActionType.Read -> "read > 0"
            QuoteActionType.Share -> "shared > 0"
            QuoteActionType.Dislike -> "dislike > 0"
            else -> ""
        }

        val orderByClause = when (action) {
            QuoteActionType.Read -> "createdAt"
            QuoteActionType.Share -> "shareUpdatedAt"
            QuoteActionType.Dislike -> "dislikeUpdatedAt"
            else -> ""
        }


        val query = """
                SELECT * FROM quote_actions 
                WHERE $actionClause 
                ORDER BY $orderByClause DESC 
                LIMIT $lastN
            """.trimIndent()

        val simpleQuery = SimpleSQLiteQuery(query)

        // rawQuery maps rows to QuoteActionEntity, which is why the query selects every column.
        val rawQueryResult = dao.rawQuery(simpleQuery)

        // Only the id of each returned row is kept.
        return rawQueryResult.map { queryResult: QuoteActionEntity -> queryResult.quoteId }
    }

    fun deleteAll() {
        dao.deleteAllActions()
    }

    fun clearAll() {
        dao.clear()
    }

}

/*
 * Keeps a history of shown quotes per placeholder name in past_quotes, joined to quotes for the
 * text. Inserts resolve quotes through getOrCreate, and old rows are pruned by age.
 */
package app.quotes2

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface PastQuoteDao : QuoteRepository {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPastQuote(entity: PastQuoteEntity): Long

    /**
     * AND binds tighter than OR, so name_placeholder matches only when it is non-empty. At most
     * five rows return, newest first, with ties ordered by quote id.
     */
    @Query("""
        SELECT 
            pq.quote_id,
            quotes.quote,
            pq.created_at,
            pq.placeholder_name FROM past_quotes AS pq
        INNER JOIN quotes ON pq.quote_id = quotes.id
        LEFT JOIN selected_template AS selected
            ON pq.placeholder_name = selected.template_used 
                OR pq.placeholder_name = selected.name_placeholder
            AND selected.name_placeholder != ''
        WHERE pq.placeholder_name = '' OR (pq.placeholder_name = selected.template_used OR pq.placeholder_name = selected.name_placeholder)
        ORDER BY pq.created_at DESC, quotes.id ASC
        LIMIT 5 OFFSET 0
    """)
    fun getAll() : List<PastQuoteEntityRelation>


    /**
     * created_at holds milliseconds. For example, days = 7 removes rows older than now minus
     * 604800 seconds, times 1000.
     */
    @Query("DELETE FROM past_quotes WHERE created_at < (strftime('%s','now') - (:days * 86400)) * 1000")
    fun deleteOlderThan(days: Int)

    @Query("SELECT COUNT(*) FROM past_quotes")
    fun count(): Long

    /**
     * Null placeholders are stored as empty strings.
     */
    @Transaction
    fun insertPastQuoteRelations(vararg quote : PastQuoteEntityRelation) {
        for (t in quote) {
            val id = getOrCreate(t.quoteId, t.quote).id
            insertPastQuote(
                PastQuoteEntity(id, t.placeholderName ?: "", t.createdAt)
            )
        }
    }
}

/*
 * Reads and writes favorites, each a quote paired with a placeholder name, joined to quotes for
 * the text. insertFavorites resolves every quote through getOrCreate before writing its favorites
 * row, all inside one transaction.
 */
package app.quotes2

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface FavoriteDao : QuoteRepository {
    /**
     * REPLACE on the (quote_id, placeholder_name) key overwrites created_at when the same favorite
     * is saved again.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertEntity(entity: FavoriteEntity): Long

    /**
     * Returns every favorite, newest first.
     */
    @Query("""
        SELECT 
            fav.quote_id,
            quotes.quote,
            fav.created_at,
            fav.placeholder_name FROM quotes
        INNER JOIN favorites AS fav ON fav.quote_id = quotes.id
        LEFT JOIN selected_template AS sel 
            ON fav.placeholder_name == sel.template_used OR fav.placeholder_name == ''
        WHERE fav.placeholder_name = sel.template_used OR fav.placeholder_name = sel.name_placeholder
        ORDER BY fav.created_at DESC
    """)
    /**
     * The WHERE keeps only favorites whose placeholder equals some selected_template row's
     * template_used or name_placeholder, so with no selected_template rows nothing is returned.
     */
    fun getAll() : List<FavoriteQuoteRelation>

    /**
     * Both keys must match exactly, so favorites stored with the default placeholder need "".
     */
    @Query("DELETE FROM favorites WHERE quote_id = :quoteId AND placeholder_name = :placeholderName")
    fun removeFavorite(quoteId: String, placeholderName: String)

    @Query("""
        SELECT 
            fav.quote_id,
            quotes.quote,
            fav.created_at,
            fav.placeholder_name
        FROM quotes
        INNER JOIN favorites AS fav ON fav.quote_id = quotes.id
        WHERE fav.quote_id = :quoteId AND fav.placeholder_name = :placeholderName
    """)
    fun getFavorite(quoteId: String, placeholderName: String) : FavoriteQuoteRelation?

    @Query("SELECT COUNT(*) FROM favorites")
    fun count(): Long

    /**
     * A failure at any entry rolls back the whole batch.
     */
    @Transaction
    fun insertFavorites(vararg favorite : FavoriteQuoteRelation) {
        for (f in favorite) {
            // Use quoteEntity.id, not f.quoteId, because getOrCreate assigns a new id when f.quoteId is
            // empty.
            val quoteEntity = getOrCreate(f.quoteId, f.quote)
            insertEntity(
                FavoriteEntity(quoteEntity.id, f.placeholderName, f.createdAt)
            )
        }
    }
}

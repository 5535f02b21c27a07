/*
 * Stores collections and their quote links in collections and collection_quotes, and reads them
 * back joined with quotes and selected_template. insertCollectionsWithQuotes inserts each
 * collection, clears its links and rebuilds them. It resolves every quote through the inherited
 * getOrCreate, so each link points at a stored quote id.
 */
package app.quotes2

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface CollectionDao : QuoteRepository {
    /**
     * IGNORE leaves an existing row with the same id unchanged, so a later import never updates a
     * collection's other fields.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertCollection(collection: CollectionEntity)

    @Query("DELETE FROM collections WHERE id = :id")
    fun deleteCollection(id: String)

    @Insert
    fun insertCollectionQuotes(vararg crossRefs: CollectionQuoteCrossRef)

    /**
     * The inner join drops links whose template has no match in selected_template, and results run
     * oldest first.
     */
    @Query("""
        SELECT st.namePlaceholder as namePlaceholder, q.id as quoteId, q.quote as quote, cq.createdAt as createdAt
        FROM quotes q
        INNER JOIN collection_quotes cq ON q.id == cq.quoteId
        INNER JOIN selected_template st ON st.templateUsed == cq.template
        WHERE cq.collectionId = :collectionId
        ORDER BY createdAt ASC
    """)
    fun getQuotes(collectionId: String): List<CollectionQuote>

    @Transaction
    @Query("SELECT * FROM collections ORDER BY createdAt DESC")
    fun getAll(): List<CollectionEntity>

    @Query("SELECT * FROM collections WHERE id = :id")
    fun getCollectionById(id: String): CollectionEntity?

    @Query("DELETE FROM collection_quotes WHERE collectionId = :id")
    fun clearCollection(id: String)

    // Contar colecciones que usan una cita específica
    @Query("""
        SELECT COUNT(*)
            FROM collection_quotes cq
            INNER JOIN selected_template st ON cq.template = st.templateUsed
            WHERE cq.quoteId = :quoteId AND (
            (st.templateUsed != :placeholderName AND st.namePlaceholder != '')
            OR (st.templateUsed == :placeholderName AND st.namePlaceholder = '')
        )
    """)
    /**
     * Counts joined collection_quotes rows, not distinct collections. A row counts when its
     * template differs from placeholderName with a non-empty namePlaceholder, or equals it with an
     * empty one.
     */
    fun countByQuote(quoteId: String, placeholderName: String): Int

    @Transaction
    fun insertCollectionsWithQuotes(vararg collectionWithQuotes: CollectionWithQuotes) {
        for (collectionWithQuote in collectionWithQuotes) {
            val (collection, collectionQuotes) = collectionWithQuote

            insertCollection(collection)
            // Clearing right after the insert makes each batch replace, rather than append to, the
            // collection's earlier links.
            clearCollection(collection.id)

            for (quote in collectionQuotes) {
                // An empty quoteId is matched by text or given a new UUID, so the link must use
                // quoteEntity.id.
                val quoteEntity = getOrCreate(quote.quoteId, quote.quote)

                val crossRef = CollectionQuoteCrossRef(
                    collectionId = collection.id,
                    quoteId = quoteEntity.id,
                    namePlaceholder = quote.namePlaceholder ?: "",
                    createdAt = quote.createdAt
                )
                insertCollectionQuotes(crossRef)
            }
        }
    }
}

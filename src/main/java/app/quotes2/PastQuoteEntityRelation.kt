/*
 * Row shape of PastQuoteDao.getAll. A null placeholderName is saved as empty on insert.
 */
package app.quotes2

import androidx.room.ColumnInfo

data class PastQuoteEntityRelation(
    @ColumnInfo("quote_id")
    val quoteId: String,
    val quote: String,
    @ColumnInfo("created_at")
    val createdAt: Long,
    @ColumnInfo("placeholder_name")
    val placeholderName: String?
)

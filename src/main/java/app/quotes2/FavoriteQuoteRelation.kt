/*
 * Row shape returned by FavoriteDao queries, mapping snake_case columns to properties.
 */
package app.quotes2

import androidx.room.ColumnInfo

data class FavoriteQuoteRelation(
    @ColumnInfo("quote_id")
    val quoteId: String,
    val quote: String,
    @ColumnInfo("created_at")
    val createdAt: Long,
    @ColumnInfo("placeholder_name")
    val placeholderName: String,
)

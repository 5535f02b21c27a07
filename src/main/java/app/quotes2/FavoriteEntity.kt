/*
 * Defines the favorites table. Both columns form the primary key, so a quote can be favorited once
 * per placeholder name, and deleting the quote deletes its favorites through the cascading foreign
 * key.
 */
package app.quotes2

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

@Entity(
    tableName = "favorites",
    primaryKeys = ["quote_id", "placeholder_name"],
    foreignKeys = [ForeignKey(
        entity = QuoteEntity::class,
        parentColumns = ["id"],
        childColumns = ["quote_id"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index(value = ["placeholder_name"]), Index(value = ["quote_id", "placeholder_name"])]
)
data class FavoriteEntity(
    @ColumnInfo("quote_id")
    val quoteId: String,
    @ColumnInfo("placeholder_name", defaultValue = "")
    val placeholderName: String,
    @ColumnInfo("created_at")
    val createdAt: Long
)

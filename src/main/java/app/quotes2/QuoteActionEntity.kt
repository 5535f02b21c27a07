/*
 * Stores one row of shared, dislike and read counters per quote id, each with its own update time.
 * createdAt defaults in Kotlin to the construction time, while the update times also default to 0
 * in SQL.
 */
package app.quotes2

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "quote_actions",
    indices = [Index(value = ["created_at"])]
)
data class QuoteActionEntity(
    @PrimaryKey
    val quoteId: String,
    val shared: Int = 0,
    val dislike: Int = 0,
    val read: Int = 0,
    @ColumnInfo("created_at")
    val createdAt: Long = System.currentTimeMillis(),
    @ColumnInfo("share_updated_at", defaultValue = "0")
    val shareUpdatedAt: Long = 0L,
    @ColumnInfo("read_updated_at", defaultValue = "0")
    val readUpdatedAt: Long = 0L,
    @ColumnInfo("dislike_updated_at", defaultValue = "0")
    val dislikeUpdatedAt: Long = 0L
)

/*
 * Defines the own_content table, keyed by a caller-supplied string id, with created_at indexed for
 * queries on it.
 */
package app.quotes2

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "own_content",
    indices = [Index(value = ["created_at"])]
)
data class OwnQuoteEntity(
    @PrimaryKey
    val id : String,
    val quote : String,
    val language : String,
    @ColumnInfo("created_at")
    val createdAt: Long
)

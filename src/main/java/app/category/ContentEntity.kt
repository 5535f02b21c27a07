/*
 * Room entity for Content rows; internalId defaults to 0, so Room generates the key on insert.
 */
package app.category

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "Content"
)
data class ContentEntity(
    @PrimaryKey(autoGenerate = true) var internalId: Long = 0,
    val id: String,
    val quote: String,
    val publishedAt: Long?,
)

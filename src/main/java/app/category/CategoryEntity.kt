/*
 * Room entity for one row of the Categories table, keyed by an id the caller supplies rather than
 * one Room generates.
 */
package app.category

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "Categories"
)
data class CategoryEntity(
    @PrimaryKey val id: Long,
    val slug: String,
    val name: String,
    val picture: String,
    val pictureType: String,
    val isFree: String,
    val language: String,

    val createdAt: Long,
    val updatedAt: Long?,
)

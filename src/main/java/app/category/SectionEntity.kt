/*
 * Room entity for the Sections table, keyed by a caller-supplied id and ordered by sortOrder.
 */
package app.category

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "Sections"
)
data class SectionEntity(
    @PrimaryKey var id: Long,
    val name: String,
    val language: String,
    val sortOrder: Int,
)

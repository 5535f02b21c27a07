/*
 * Describes one fetched content index, keyed by its hash and component.
 */
package app.quotes.db

data class RemoteContentIndexEntity(
    val hash: String,
    val componentId: String,
    val categories: String,
    val createdAt: Long,
    val updatedAt: Long,
)

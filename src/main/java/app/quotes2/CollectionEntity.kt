/*
 * Holds one named collection with its identifier and its creation time.
 */
package app.quotes2

data class CollectionEntity(
  val id: String,
  val name: String,
  val createdAt: Long
)

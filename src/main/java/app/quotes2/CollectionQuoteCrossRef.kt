/*
 * Links a collection to a quote by their identifiers, with a required name placeholder and a
 * creation time.
 */
package app.quotes2

data class CollectionQuoteCrossRef(
  val collectionId: String,
  val quoteId: String,
  val namePlaceholder: String,
  val createdAt: Long
)

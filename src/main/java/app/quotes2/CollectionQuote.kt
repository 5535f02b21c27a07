/*
 * Pairs a quote's text with the collection that holds it. The name placeholder may be absent.
 */
package app.quotes2

data class CollectionQuote(
  val collectionId: String,
  val quoteId: String,
  val quote: String,
  val createdAt: Long,
  val namePlaceholder: String?
)

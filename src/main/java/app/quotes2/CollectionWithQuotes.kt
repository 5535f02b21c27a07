/*
 * Pairs a collection with the quotes written into it.
 */
package app.quotes2

data class CollectionWithQuotes(
    val collection: CollectionEntity,
    val collectionQuotes: List<CollectionQuote>
)

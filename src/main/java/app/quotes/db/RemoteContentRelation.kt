/*
 * Combines a quote's text with its origin and source in one record.
 */
package app.quotes.db

data class RemoteContentRelation(
    val quoteId: String,
    val quote: String,
    val createdAt: Long,
    val origin: String,
    val source: String,
    val contentIndex: String,
)

/*
 * Records where one cached quote came from and when it was stored.
 */
package app.quotes.db

data class RemoteContentEntity(
    val quoteId: String,
    val origin: String,
    val source: String,
    val contentIndex: String,
    val createdAt: Long,
)

/*
 * Holds an optional metadata value stored for one quote id.
 */
package app.quotes.db

data class MetadataEntity(
    val quoteId: String,
    val value: String?,
)

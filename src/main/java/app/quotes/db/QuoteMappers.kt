/*
 * Splits a joined quote relation into the quote row and its remote-content row.
 */
package app.quotes.db

import app.quotes2.QuoteEntity

/**
 * Only the id and text go into QuoteEntity; source details stay out.
 */
fun RemoteContentRelation.toQuote() = QuoteEntity(id = quoteId, quote = quote)
/**
 * Copies every field except the quote text.
 */
fun RemoteContentRelation.toRemoteContent() = RemoteContentEntity(
    quoteId = quoteId,
    origin = origin,
    source = source,
    contentIndex = contentIndex,
    createdAt = createdAt,
)

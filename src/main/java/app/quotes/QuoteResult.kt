/*
 * Save-toggle outcomes; SingleCollection carries null when no collection held the quote.
 */
package app.quotes

import com.velmerel.model.Collection

sealed interface QuoteResult {
    data object NoCollections : QuoteResult
    class Added(val collection: Collection) : QuoteResult
    class SingleCollection(val collection: Collection?) : QuoteResult
    data object MultipleCollections : QuoteResult
}

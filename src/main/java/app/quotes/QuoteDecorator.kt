package app.quotes

import com.velmerel.model.UserQuote

/**
 * One step of building a quote feed: takes the list so far and returns it changed.
 */
interface QuoteDecorator {
    fun decorate(quotesList: List<UserQuote>): List<UserQuote>
}

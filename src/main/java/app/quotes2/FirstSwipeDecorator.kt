/*
 * Places a single quote, built once from a localized string with source tag "FirstSwipe", at the
 * top of each list it decorates.
 */
package app.quotes2

import android.content.Context
import app.quotes.QuoteDecorator
import app.res.StringIds
import app.common.util.withLocale
import app.common.util.withInserted
import com.velmerel.managers.ServiceLocator
import com.velmerel.model.UserQuote

class FirstSwipeDecorator(
    private val context: Context = ServiceLocator.context.withLocale()
) : QuoteDecorator {
    private val firstSwipeQuote =
        UserQuote(context.getString(StringIds.first_swipe_quote), emptyList(), "FirstSwipe")

    override fun decorate(quotesList: List<UserQuote>): List<UserQuote> {
        // drop any earlier copy of the first-swipe quote before putting it at the top
        val list = quotesList.filterNot { it.quote == firstSwipeQuote.quote }
        // Matching is by text alone, so a list that holds the quote at index 7 comes back with it
        // only at index 0.
        return list.withInserted(0, firstSwipeQuote)
    }
}

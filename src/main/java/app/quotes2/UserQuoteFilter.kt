package app.quotes2

import app.content.withPlaceholders
import app.quotes.QuoteDecorator
import com.velmerel.managers.UsernameManager
import com.velmerel.model.UserQuote

/**
 * Gives each quote that holds a name placeholder and has none set the user's name, as the other
 * quote lists show them.
 */
class UserQuoteFilter : QuoteDecorator {
    override fun decorate(quotesList: List<UserQuote>): List<UserQuote> =
        quotesList.withPlaceholders { UsernameManager.getCurrentUsername() }
}

package decorators

import app.common.util.withInserted
import app.quotes.QuoteDecorator
import com.velmerel.model.UserQuote

/**
 * Puts the feed's header quote at index 0, dropping its other copies. Without one the list is
 * unchanged.
 */
class HeaderDecorator(private val header: UserQuote?) : QuoteDecorator {
    override fun decorate(quotesList: List<UserQuote>): List<UserQuote> {
        val quote = header ?: return quotesList
        return quotesList.filterNot { it.id == quote.id }.withInserted(0, quote)
    }
}

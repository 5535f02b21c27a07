package decorators

import app.common.util.withInserted
import app.quotes.QuoteDecorator
import com.velmerel.model.UserQuote

/**
 * Puts the quote the feed was opened with at index 0, dropping its other copies. Without one the
 * list is unchanged.
 */
class SelectedQuoteDecorator(private val selectedQuote: UserQuote?) : QuoteDecorator {
    override fun decorate(quotesList: List<UserQuote>): List<UserQuote> {
        val quote = selectedQuote ?: return quotesList
        return quotesList.filterNot { it.id == quote.id }.withInserted(0, quote)
    }
}

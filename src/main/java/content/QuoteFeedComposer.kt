package content

import app.quotes.QuoteDecorator
import com.velmerel.model.UserQuote

object QuoteFeedComposer {
    /**
     * Runs the decorators in list order, each on the list the previous one returned.
     */
    fun compose(quotes: List<UserQuote>, decorators: List<QuoteDecorator>): List<UserQuote> =
        decorators.fold(quotes) { list, decorator -> decorator.decorate(list) }
}

/*
 * Checks that QuoteFeedComposer.compose with a SelectedQuoteDecorator moves the selected quote to
 * the front without duplicating it. With a null selection the order stays unchanged.
 */
package content

import com.velmerel.model.UserQuote
import decorators.SelectedQuoteDecorator
import org.junit.Assert.assertEquals
import org.junit.Test

class QuoteFeedComposerTest {

    @Test
    fun theQuoteTheFeedOpensWithComesFirstAndOnce() {
        val quotes = listOf(UserQuote("a", id = "1"), UserQuote("b", id = "2"), UserQuote("c", id = "3"))
        val selected = UserQuote("b", id = "2")

        val feed = QuoteFeedComposer.compose(quotes, listOf(SelectedQuoteDecorator(selected)))

        // The selected quote is a separate object with id "2", yet [1, 2, 3] becomes [2, 1, 3]:
        // still three items, not four.
        assertEquals(listOf("2", "1", "3"), feed.map { it.id })
        assertEquals(listOf("1", "2", "3"), QuoteFeedComposer.compose(quotes, listOf(SelectedQuoteDecorator(null))).map { it.id })
    }
}

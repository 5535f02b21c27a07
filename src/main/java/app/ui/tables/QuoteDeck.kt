/*
 * Builds a fixed set of sample quotes once, when the object is first loaded. It makes four items,
 * one for each bookmarked/liked combination, and one answer item per item index.
 */
package app.ui.tables

import app.quotes.QuoteItem
import com.velmerel.model.UserQuote
import java.util.UUID

object QuoteDeck {
    private val baseQuote = run {
        val fields = listOf("vocabulary", "zalrovia")

        // The list never contains "motivation", so the second branch runs and the base quote gets
        // a random source.
        if ("motivation" in fields) {
            UserQuote("assiduous @ (adj.) hard-working, diligent @ (An assiduous student is likely to finish college in less than four years.)")
        } else {
            UserQuote("This is a false false quote", source = UUID.randomUUID().toString())
        }
    }

    /**
     * Each call keeps the base quote's other fields but puts a fresh random UUID in text.
     */
    private fun randomQuote() = baseQuote.copy(text = UUID.randomUUID().toString())

    val items = listOf(
        QuoteItem(quote = randomQuote(), isBookmarked = false, isLiked = false),
        QuoteItem(quote = randomQuote(), isBookmarked = true,  isLiked = false),
        QuoteItem(quote = randomQuote(), isBookmarked = false, isLiked = true),
        QuoteItem(quote = randomQuote(), isBookmarked = true,  isLiked = true)
    )

    /**
     * Answers match items by index; for example, items[2] pairs with "Correct answer for item 2".
     */
    val answerItems: List<QuoteItem> = items.mapIndexed { index, _ ->
        QuoteItem(
            quote = UserQuote(
                text = "Correct answer for item $index",
                source = UUID.randomUUID().toString()
            ),
            isBookmarked = false,
            isLiked = false
        )
    }
}

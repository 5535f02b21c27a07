/*
 * Hands out quotes in order from a private mutable copy, removing each batch taken.
 */
package quotes

import com.velmerel.model.UserQuote

internal class QuoteQueue(quotes: List<UserQuote>) {
  private val quotes = quotes.toMutableList()

  fun takeQuotes(count: Int): List<UserQuote> {
    // A negative count throws; a count beyond what remains returns only the rest.
    require(count >= 0)
    val result = quotes.take(count)
    quotes.removeAll(result)
    return result
  }

}

package quotes

import com.velmerel.model.Quote

internal class QuoteQueue(quotes: List<Quote>) {
  private val quotes = quotes.toMutableList()

  fun takeQuotes(count: Int): List<Quote> {
    require(count >= 0)
    val result = quotes.take(count)
    // removeAll drops every equal entry, so duplicates of a taken quote leave the queue too.
    quotes.removeAll(result)
    return result
  }

}

/*
 * Hands out quotes from a private list copy in consecutive batches.
 */
package app.quotes3

class QuoteBatcher(
    quotes: List<QuoteModel>,
) {
    private val remainingQuotes = quotes.toMutableList()

    fun takeQuotes(size: Int): List<QuoteModel> {
        require(size >= 0)
        val batch = remainingQuotes.take(size)
        // Also drops later equal quotes.
        remainingQuotes.removeAll(batch)
        return batch
    }
}

package quotes

import com.velmerel.model.UserQuote

/** The event properties that describe a quote read. */
class QuotePropertiesGenerator {
    fun generate(quote: UserQuote): Map<String, Any?> = mapOf(
        "Quote Id" to quote.id,
        "Quote Source" to quote.source,
        "Quote Author" to quote.author(),
    )
}

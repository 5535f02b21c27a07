package app.content

import com.velmerel.model.UserQuote

/**
 * A collection's quotes, the legacy strings already read as quotes, each once (a quote stored both
 * as a legacy string and as a quote counts once).
 */
fun normalizeQuotes(quotes: List<UserQuote>): List<UserQuote> = quotes.distinct()

package com.velmerel.managers

import com.velmerel.model.UserQuote

/**
 * The author and source of a quote stored in the split form "author @ source" (the vocabulary
 * variants' feed); a quote without the separator has neither.
 */
object SplitAuthorLookup {
    private const val SEPARATOR = " @ "

    /** [rawAuthor] (the text before the separator), trimmed, when the quote is split. */
    fun resolve(quote: UserQuote, rawAuthor: String): String? =
        rawAuthor.trim().takeIf { quote.quote.contains(SEPARATOR) && it.isNotEmpty() }

    /** The text after the first separator, trimmed; null when there is none. */
    fun source(quote: UserQuote): String? =
        quote.quote.substringAfter(SEPARATOR, "").trim().ifEmpty { null }
}

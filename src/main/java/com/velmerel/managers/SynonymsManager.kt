package com.velmerel.managers

import app.content.WordInformation
import app.content2.ContentRepository
import com.velmerel.model.UserQuote

/**
 * Word details (synonyms, examples, antonyms) of a quote, from the content database.
 */
object SynonymsManager {
    /**
     * A quote without stored details gives empty details. The cast throws when no ContentRepository
     * is registered.
     */
    fun lookup(quote: UserQuote): WordInformation = forQuote(quote)

    fun forQuote(quote: UserQuote): WordInformation {
        val repository = ServiceLocator.getProviders()[ContentRepository::class]?.value as ContentRepository
        return repository.getQuoteSummary(quote.id) ?: WordInformation()
    }
}

/*
 * Looks up word details (synonyms, examples, antonyms, etymology) for a saved quote in the content
 * repository. It tries the quote's id first, then the word text, and logs what it finds. It never
 * returns null: a miss on both lookups gives an empty AuthorInfo.
 */
package com.velmerel.managers

import com.velmerel.model.UserQuote
import app.content2.ContentRepository
import app.content.WordInformation as AuthorInfo
import app.util.Logger2

object WordInformationManager {
    
    private val repositoryLazy: Lazy<ContentRepository> = lazy { resolveContentRepository() }
    private val repository: ContentRepository by repositoryLazy
    
    private fun resolveContentRepository(): ContentRepository {
        // If the provider is missing, casting its null to the non-null type throws, so the
        // repository must be registered before the first lookup.
        return ServiceLocator.getProviders()[ContentRepository::class]?.value as ContentRepository
    }
    
    fun findWordInformation(userQuote: UserQuote): AuthorInfo {
        // First try to find by quoteId
        val quoteId = userQuote.id
        // An empty id skips straight to the word lookup.
        if (quoteId.isNotEmpty()) {
            val byId = repository.getQuoteSummary(quoteId)
            if (byId != null) {
                Logger2.log("WordInformationManager", "Found by quoteId: $quoteId")
                Logger2.log("WordInformationManager", "Synonyms -> ${byId.synonyms}")
                Logger2.log("WordInformationManager", "Examples -> ${byId.examples}")
                Logger2.log("WordInformationManager", "Antonyms -> ${byId.antonyms}")
                Logger2.log("WordInformationManager", "Etymology -> ${byId.etymology}")
                return byId
            }
        }
        
        // Fallback: extract the word from the quote text
        val quoteText = userQuote.quote.split(" @ ").firstOrNull() ?: return AuthorInfo()
        val byWord = repository.getQuoteDetails(quoteText)
        Logger2.log("WordInformationManager", "Found by word (fallback): $quoteText")
        Logger2.log("WordInformationManager", "Synonyms -> ${byWord?.synonyms}")
        Logger2.log("WordInformationManager", "Examples -> ${byWord?.examples}")
        Logger2.log("WordInformationManager", "Antonyms -> ${byWord?.antonyms}")
        Logger2.log("WordInformationManager", "Etymology -> ${byWord?.etymology}")
        return byWord ?: AuthorInfo()
    }
}

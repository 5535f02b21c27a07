/*
 * Builds a review quiz set on the IO dispatcher from the quotes MistakesManager resolves.
 * Duplicate ids are dropped, and only quotes the ContentRepository reports saved for the current
 * language remain. QuoteSampler returns ten of them, or null when fewer than five remain.
 */
package app.quiz2

import app.content2.ContentRepository
import com.velmerel.managers.MistakesManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.model.UserQuote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ReviewQuoteSource {

    suspend fun loadQuotes(): List<UserQuote>? = withContext(Dispatchers.IO) {
        val mistakes = MistakesManager.resolveQuotes()

        val seenIds = HashSet<String>()
        val uniqueQuotes = ArrayList<UserQuote>()
        for (quote in mistakes) {
            // Only the first quote with each id is kept, in resolve order.
            if (seenIds.add(quote.id)) {
                uniqueQuotes.add(quote)
            }
        }

        val availableQuotes = filterAvailable(uniqueQuotes)

        QuoteSampler.sampleQuotes(availableQuotes)
    }

    /**
     * True only when the full load, including sampling, yields a list, meaning at least five
     * quotes remain.
     */
    suspend fun hasQuotes(): Boolean = loadQuotes() != null

    private fun filterAvailable(quotes: Collection<UserQuote>): List<UserQuote> {
        // The cast throws if no ContentRepository provider is registered.
        val repository = ServiceLocator.getProviders()[ContentRepository::class]?.value as ContentRepository
        val languageCode = SettingsManager.getLanguage()
        return quotes.filter { quote ->
            repository.isQuoteSaved(quote.id, languageCode)
        }
    }
}

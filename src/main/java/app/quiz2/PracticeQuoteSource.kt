/*
 * Builds a practice quiz set on the IO dispatcher from quotes the user has read. Fetched quotes
 * are de-duplicated by id and kept only if the ContentRepository reports them saved for the
 * current language. QuoteSampler then picks from the survivors and returns null when fewer than
 * five remain.
 */
package app.quiz2

import app.content2.ContentRepository
import com.velmerel.managers.QuoteActionsManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.model.UserQuote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object PracticeQuoteSource {

    suspend fun loadQuotes(): List<UserQuote>? = withContext(Dispatchers.IO) {
        val readQuotes = QuoteActionsManager.fetchReadQuotes(250)

        val seenIds = HashSet<String>()
        val uniqueQuotes = ArrayList<UserQuote>()
        for (quote in readQuotes) {
            // HashSet.add returns false for an id already seen, so only the first occurrence of
            // each id is kept, in fetch order.
            if (seenIds.add(quote.id)) {
                uniqueQuotes.add(quote)
            }
        }

        val availableQuotes = filterAvailable(uniqueQuotes)

        QuoteSampler.sampleQuotes(availableQuotes)
    }

    /**
     * Runs the whole load, sampling included, and discards the list. True means at least five
     * quotes passed the filter.
     */
    suspend fun hasQuotes(): Boolean = loadQuotes() != null

    private fun filterAvailable(quotes: Collection<UserQuote>): List<UserQuote> {
        // Requires a registered ContentRepository provider; the cast throws if none is registered.
        val repository = ServiceLocator.getProviders()[ContentRepository::class]?.value as ContentRepository
        val languageCode = SettingsManager.getLanguage()
        return quotes.filter { quote ->
            repository.isQuoteSaved(quote.id, languageCode)
        }
    }
}

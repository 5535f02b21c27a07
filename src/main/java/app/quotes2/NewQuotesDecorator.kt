/*
 * Boosts recently added quotes once the user's read count reaches a threshold. decorate loads new
 * quotes for the user's mix categories through ContentRepository and spreads them through the
 * feed, one quote per chunk. The threshold, chunk size and maximum quote age come from
 * RemoteConfig, with defaults of 100, 20 and 45, and are held by the nested Config.
 */
package app.quotes2

import app.base.RoomProvider
import app.content2.ContentRepository
import app.flags.RemoteConfig
import app.flags.RemoteConfigKey
import app.content.QuoteCategory
import app.quotes.QuoteDecorator
import app.common.util.withInserted
import app.util.Logger2
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.model.UserQuote

class NewQuotesDecorator(
    private val repository: ContentRepository = ContentRepository(ServiceLocator.context, RoomProvider.getContentDatabase()),
    private val config: Config = Config(
        boostThreshold = RemoteConfig.getInt(RemoteConfigKey.BoostNewContentThreshold, 100),
        injectionRatio = RemoteConfig.getInt(RemoteConfigKey.BoostNewContentInjectionRatio, 20),
        maxQuoteAge = RemoteConfig.getInt(RemoteConfigKey.BoostNewContentMaxQuoteAge, 45)
    )
) : QuoteDecorator {
    companion object {}

    override fun decorate(quotesList: List<UserQuote>): List<UserQuote> {
        val reads = SettingsManager.getQuotesRead()
        // Below the threshold, for example 99 reads against 100, the feed is returned as it is.
        if (reads < config.getBoostThreshold()) {
            return quotesList
        } else {
            // Slugs of every QuoteCategory entry except Default. Mix entries matching them
            // are not queried as categories.
            val plannedLanguages = (QuoteCategory.entries - QuoteCategory.Default).map { it.slug }
            val plannedCategories = CategoryManager.getOwnMixCategories().filterNot { plannedLanguages.contains(it) }
            Logger2.log("NewQuotesDecorator", "Selected categories are $plannedCategories")
            // If every mix entry was filtered out, there is nothing to query.
            if (plannedCategories.isEmpty()) return quotesList
            // Results are tagged with source "new_quotes" and kept in a mutable set, which drops
            // duplicates and is drained one quote per chunk below.
            val newQuotes = repository.getQuotesPage(
                plannedCategories,
                config.getMaxQuoteAge()
            ).map { it.copy(source = "new_quotes") }.toMutableSet()
            Logger2.log("NewQuotesDecorator","New quotes are ${newQuotes.size}")

            // Drops new quotes that are already in the feed; if that empties the list, the
            // original list is used instead.
            var quotes = quotesList.filter { !newQuotes.contains(it) }
            if (quotes.isEmpty()) quotes = quotesList

            // One new quote goes to a random position in each chunk until none are left
            return quotes.chunked(config.getInjectionRatio()).flatMap {
                // Example: 45 quotes with a ratio of 20 split into chunks of 20, 20 and 5, so at
                // most three new quotes are placed, each at a random index inside its chunk, and
                // any left over are discarded. The ratio must be positive, because chunked rejects
                // zero or less.
                val firstQuote = newQuotes.firstOrNull()
                if (firstQuote != null) {
                    newQuotes.remove(firstQuote)
                    return@flatMap it.withInserted(it.indices.random(), firstQuote)
                }
                return@flatMap it
            }
        }
    }

    class Config(
        private val boostThreshold: Int,
        private val injectionRatio: Int,
        private val maxQuoteAge: Int,
    ) {
        fun getInjectionRatio(): Int {
            return injectionRatio
        }

        fun getBoostThreshold(): Int {
            return boostThreshold
        }

        fun getMaxQuoteAge(): Int {
            return maxQuoteAge
        }
    }
}

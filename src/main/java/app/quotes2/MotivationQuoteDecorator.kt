/*
 * Swaps the user's favorite quotes into the feed at evenly spaced slots, at most once per calendar
 * day. decorate returns the list unchanged when the mix is not a single eligible category, when an
 * injection already happened today, or when there are fewer than three favorites. Otherwise
 * firstSlotFor and spacingFor choose the slot pattern from the favorite count and from whether an
 * injection was ever recorded.
 */
package app.quotes2

import app.content.CategoryIds
import app.quotes.QuoteDecorator
import app.util.DateFormatter
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.SettingsManager
import com.velmerel.model.UserQuote

class MotivationQuoteDecorator : QuoteDecorator {
    companion object {
        private val allowedLanguages = listOf("vocabulary", "zalrovia")
    }

    override fun decorate(quotesList: List<UserQuote>): List<UserQuote> {
        var result = quotesList
        val categories = CategoryManager.getOwnMixCategories()
        val isAllowedLanguage = allowedLanguages.contains("motivation")
        if (isAllowedLanguage && with(CategoryManager) { categories.isSingleCategory() }) {
            if (categories.isEmpty()) return result
            val isAllowed = categories.any { CategoryIds.isEligible(it) }
            if (!isAllowed) return result
            val lastInjection = SettingsManager.getFavoritesInFeedLastInjection()
            // A null last-injection date counts as not the same day, so injection goes ahead.
            val isSameDay = lastInjection?.let { DateFormatter.isSameDay(it, DateFormatter.today()) } ?: false
            if (isSameDay) {
                return result
            }
            val favorites = FavoritesManager.getFavorites()
            val favoriteCount = favorites.size
            if (favoriteCount < 3) return result
            val isFirstSession = lastInjection == null
            // Example: 200 favorites after an earlier injection give slots 5, 10, 15 and so on; 50
            // favorites in the first session give slots 3, 13, 23 and so on.
            val firstIndex = firstSlotFor(favoriteCount, isFirstSession)
            val step = spacingFor(favoriteCount)

            val toInsert = favorites.shuffled()
            // Favorites already in the feed are removed first so they are not shown twice; this
            // shortens the list before the slots are filled.
            val filtered = result.filter { !toInsert.contains(it) }.toMutableList()
            // Favorites replace quotes at evenly spaced slots; slots past the end are skipped
            toInsert.forEachIndexed { i, fav ->
                val slot = i * step + firstIndex
                if (filtered.lastIndex >= slot) filtered[slot] = fav
            }
            result = filtered
        }
        return result
    }

    private fun spacingFor(favoriteCount: Int): Int {
        return if (favoriteCount > 120) 5 else 10
    }

    private fun firstSlotFor(favoriteCount: Int, isFirstSession: Boolean): Int {
        if (isFirstSession) return 3
        return if (favoriteCount > 120) 5 else 10
    }
}

/*
 * Drives the past-quotes screen by holding one PastQuotesState in a state flow and replacing it
 * with modified copies. refreshState loads past quotes on the IO dispatcher, trims them for
 * non-premium users, fills placeholders with the current username and translates them, then reads
 * the own-mix categories to set the follow flag. toggleFavorite and toggleFollowed change stored
 * data off the main thread, then either reload everything or patch only isFollowed.
 * updateQuoteFavorite patches one quote's collection flag without touching storage.
 */
package app.past

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.util.withLocale
import app.content.QuoteCategory
import app.content.withPlaceholders
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.FavoriteQuoteManager
import com.velmerel.managers.PastQuotesManager
import com.velmerel.managers.loadTranslatedItems
import com.velmerel.managers.toPickerItems
import com.velmerel.managers.removeQuote
import com.velmerel.managers.addQuote
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.UsernameManager
import com.velmerel.model.Category
import com.velmerel.model.UserQuote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PastQuotesViewModel : ViewModel() {
    /**
     * Starts from the defaults, so isLoading stays true and quotes stay empty until the first
     * refreshState completes.
     */
    private val _state = MutableStateFlow(PastQuotesState())
    val state: MutableStateFlow<PastQuotesState>
        get() = _state

    init {
        viewModelScope.launch {
            refreshState()
        }
    }

    private fun resolveContext(): Context {
        return ServiceLocator.context.withLocale()
    }

    fun toggleFavorite(quote: UserQuote) {
        viewModelScope.launch {
            // The favorite check and the add or remove both run on the IO dispatcher, so a quote
            // already in favorites is removed and any other quote is added.
            withContext(Dispatchers.IO) {
                if (FavoriteQuoteManager.isFavorite(quote)) {
                    removeQuote(quote)
                } else {
                    addQuote(quote)
                }
            }
            // Runs only after the IO block returns, so the reload reads the favorites as just
            // changed.
            refreshState()
        }
    }

    // Adds the past-quotes category to the user's own mix, or removes it if already followed
    fun toggleFollowed() {
        viewModelScope.launch {
            // Resolved with the localized context; this object is appended when following and its
            // id is sent to analytics.
            val category = CategoryManager.getCategoryById(QuoteCategory.PastQuotes.slug, resolveContext())
            // Own-mix ids without a matching category are dropped by mapNotNull, so the list saved
            // below leaves them out.
            val categories = withContext(Dispatchers.Default) {
                CategoryManager.getOwnMixCategories()
                    .mapNotNull { id -> ContentManager.getCategoryBySlug(id) }
            }
            // With an own mix of [A, PastQuotes] the category is removed, leaving [A]; with [A] it
            // is appended, giving [A, PastQuotes].
            val updated = if (categories.any { it.id == QuoteCategory.PastQuotes.slug }) {
                trackCategoryUnfollowed(category)
                categories.filterNot { it.id == QuoteCategory.PastQuotes.slug }
            } else {
                trackCategoryFollowed(category)
                categories + category
            }
            withContext(Dispatchers.IO) {
                CategoryManager.saveOwnMix(updated)
            }
            // Taken from the list just saved rather than read back, so the flag matches what was
            // written.
            val isFollowed = updated.any { it.id == QuoteCategory.PastQuotes.slug }
            _state.update { current -> current.copy(isFollowed = isFollowed) }
        }
    }

    fun refreshState() {
        viewModelScope.launch {
            val quotes = withContext(Dispatchers.IO) {
                val quotes = PastQuotesManager.getPastQuotes()
                // Non-premium users only get the first eight past quotes
                val quoteItems = (if (!SettingsManager.isPremium()) quotes.take(8) else quotes)
                    .withPlaceholders { UsernameManager.getCurrentUsername() }
                loadTranslatedItems(quoteItems.toPickerItems())
            }
            val categories = withContext(Dispatchers.Default) {
                CategoryManager.getOwnMixCategories()
                    .mapNotNull { id -> ContentManager.getCategoryBySlug(id) }
            }
            // Same id test as toggleFollowed, so both paths set isFollowed the same way.
            val isFollowed = categories.any { it.id == QuoteCategory.PastQuotes.slug }
            // isPremium is read again here so a premium change since the state was built shows up;
            // searchCriteria is kept as is.
            _state.update { current ->
                current.copy(
                    quotes = quotes,
                    isLoading = false,
                    isFollowed = isFollowed,
                    isPremium = SettingsManager.isPremium()
                )
            }
        }
    }

    /**
     * Only items whose quote id matches are changed; with no match the list keeps the same
     * contents.
     */
    fun updateQuoteFavorite(quoteId: String, inCollection: Boolean) {
        _state.update { state ->
            state.copy(quotes = state.quotes.map { item ->
                if (item.quote.id == quoteId) item.copy(isInCollection = inCollection) else item
            })
        }
    }

    /**
     * Each follow sends three events with the same origin and category id, while an unfollow sends
     * one.
     */
    private fun trackCategoryFollowed(category: Category) {
        AnalyticsManager2.registerAction(
            "History Screen - Category Followed",
            mapOf("Origin" to "History Screen", "Category" to category.id)
        )
        AnalyticsManager2.registerAction(
            "Category Touched",
            mapOf("Origin" to "History Screen", "Category" to category.id)
        )
        AnalyticsManager2.registerAction(
            "Selected Category",
            mapOf("Origin" to "History Screen", "Category" to category.id)
        )
    }

    private fun trackCategoryUnfollowed(category: Category) {
        AnalyticsManager2.registerAction(
            "History Screen - Category Unfollowed",
            mapOf("Origin" to "History Screen", "Category" to category.id)
        )
    }

}

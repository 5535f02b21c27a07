/*
 * Keeps the favorites screen state in one StateFlow and rebuilds its quote list by loading the
 * favorites, filling in the username, filtering by the search text, sorting and translating.
 * Search text passes through a shared flow: each query is written into the state's criteria at
 * once, and a quote reload runs only after typing pauses. Sorting, edits and refreshes reload
 * through the same loader. Following toggles the Favorites category in the user's own mix, saves
 * it and mirrors the result into isFollowed.
 */
package favorites

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.util.withLocale
import app.content.QuoteCategory
import app.content.QuoteState
import app.content.withPlaceholders
import app.ui.tables.SearchMode
import com.velmerel.managers.Analytics
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.FavoriteQuoteManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.UsernameManager
import com.velmerel.managers.toPickerItems
import com.velmerel.managers.addQuote
import com.velmerel.managers.loadTranslatedItems
import com.velmerel.model.Category
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

class FavoritesViewModel : ViewModel() {
    /**
     * The single source of screen state; every change goes through update so concurrent coroutines
     * don't overwrite each other's fields.
     */
    private val _uiState = MutableStateFlow(FavoritesState())
    /**
     * Has no replay, so queries emitted before the observer subscribes are dropped; the observer
     * is started from init.
     */
    private val searchQueries = MutableSharedFlow<String>()

    /**
     * Runs after the two fields above are initialized; refreshFavoriteState may start at once and
     * read _uiState through loadQuotes' defaults, so the fields must stay declared above this
     * block.
     */
    init {
        refreshFavoriteState()
        startStateObserver()
    }

    /**
     * Recomputed on every access, so it follows the current locale.
     */
    private val context: Context
        get() = ServiceLocator.context.withLocale()

    private fun isAlwaysValid(): Boolean = true

    private fun currentUsername(): String =
        UsernameManager.getCurrentUsername()

    /**
     * Defaults are read from the state at call time, so callers override only the value that is
     * changing and keep the other.
     */
    private suspend fun loadQuotes(criteria: String = _uiState.value.criteria, sortType: Int = _uiState.value.sortType): List<QuoteState> =
        withContext(Dispatchers.Default) {
            FavoriteQuoteManager.getFavorites()
                .withPlaceholders { currentUsername() }
                .filter { item ->
                    criteria.isEmpty() || item.quote.contains(criteria, ignoreCase = true)
                }
                .let { items ->
                    // 0: newest first, 1: oldest first, anything else: alphabetical
                    when (sortType) {
                        0 -> {
                            items.sortedByDescending { it.date }
                        }
                        1 -> {
                            items.sortedBy { it.date }
                        }
                        else -> {
                            items.sortedBy { it.quote }
                        }
                    }
                }
                .toPickerItems(favoriteCheck = { isAlwaysValid() })
                .let { loadTranslatedItems(it) }
        }

    fun getUiStateFlow(): StateFlow<FavoritesState> {
        return _uiState
    }

    /**
     * Logs three events with the same origin and category payload for one follow.
     */
    private fun trackFollowedCategory(category: Category) {
        Analytics.logEvent(
            "Favorites Screen - Category Followed",
            mapOf(
                "Origin" to "Favorites Screen",
                "Category" to category.id
            )
        )
        Analytics.logEvent(
            "Category Touched",
            mapOf(
                "Origin" to "Favorites Screen",
                "Category" to category.id
            )
        )
        Analytics.logEvent(
            "Selected Category",
            mapOf(
                "Origin" to "Favorites Screen",
                "Category" to category.id
            )
        )
    }

    private fun trackUnfollowedCategory(category: Category) {
        Analytics.logEvent(
            "Favorites Screen - Category Unfollowed",
            mapOf(
                "Origin" to "Favorites Screen",
                "Category" to category.id
            )
        )
    }

    @OptIn(FlowPreview::class)
    private fun startStateObserver() {
        viewModelScope.launch {
            // The first onEach runs before distinctUntilChanged and debounce, so criteria tracks
            // every keystroke, while a reload runs only for the last distinct query after a 300 ms
            // pause. For example, "a" then "ab" within 300 ms loads only "ab".
            searchQueries
                .onEach {
                    _uiState.update { state -> state.copy(criteria = it) }
                }
                .distinctUntilChanged()
                .debounce(300L)
                .onEach { query ->
                    Analytics.trackEvent("Favorites - Search Start")
                    Analytics.trackEvent("Favorites Screen - Search Button Tapped")
                    val quotes = loadQuotes(
                        criteria = query
                    )
                    Analytics.logEvent(
                        "Searched Favorites",
                        mapOf(
                            "Text" to query.lowercase(),
                            "Results" to quotes.size.toString()
                        )
                    )
                    Analytics.logEvent(
                        "Favorites Screen - Word Searched",
                        mapOf(
                            "Text" to query.lowercase(),
                            "Results" to quotes.size.toString()
                        )
                    )
                    // Replaces only the list, leaving criteria, sort and mode as they are.
                    _uiState.update { it.copy(quotes = quotes) }
                }
                .collect()
        }
    }

    /**
     * A non-empty query switches to Search mode at once. An empty one waits 500 ms, longer than
     * the debounce, then re-reads criteria, so a newer non-empty query sent during the wait keeps
     * Search mode.
     */
    fun search(query: String) {
        viewModelScope.launch {
            searchQueries.emit(query)
            if (query.isNotEmpty()) {
                _uiState.update { state -> state.copy(screenState = SearchMode.Search) }
            } else {
                delay(500)
                _uiState.update { if (it.criteria.isEmpty()) it.copy(screenState = SearchMode.Default) else it }
            }
        }
    }

    /**
     * Adds the quote, then reloads the whole list and follow state instead of patching one item.
     */
    fun onQuoteChanged(quoteState: QuoteState) {
        addQuote(quoteState.quote)
        refreshFavoriteState()
    }

    fun toggleFollowed() {
        viewModelScope.launch {
            // Looked up with the locale-aware context; it is used for the analytics payload and is
            // added to the mix when following.
            val category = CategoryManager.getCategoryById(QuoteCategory.Favorites.slug, context)
            val selectedCategories = withContext(Dispatchers.IO) {
                CategoryManager
                    .getOwnMixCategories()
                    .mapNotNull { ContentManager.getCategoryBySlug(it) }
            }.toMutableList()
            // removeAll drops every entry with the Favorites id, including duplicates.
            if (selectedCategories.any { it.id == QuoteCategory.Favorites.slug }) {
                trackUnfollowedCategory(category)
                selectedCategories.removeAll { it.id == QuoteCategory.Favorites.slug }
            } else {
                trackFollowedCategory(category)
                selectedCategories.add(category)
            }
            withContext(Dispatchers.Default) {
                CategoryManager.saveOwnMix(selectedCategories)
            }
            // Derived from the saved list, not by flipping the old flag, so the state matches what
            // was stored.
            _uiState.update {
                it.copy(isFollowed = selectedCategories.any { selected -> selected.id == category.id })
            }
        }
    }

    /**
     * The new sortType is passed to loadQuotes explicitly because the state's sortType changes
     * only afterwards; the list and sortType are then written together in one update.
     */
    fun onSortChanged(sortType: Int) {
        viewModelScope.launch {
            when (sortType) {
                0 -> {
                    Analytics.trackEvent("Favorites Screen - Sort Addition Date")
                    Analytics.trackEvent("Favorites Screen - Sort Newest First")
                }
                1 -> {
                    Analytics.trackEvent("Favorites Screen - Sort Addition Date")
                    Analytics.trackEvent("Favorites Screen - Sort Oldest First")
                }
                else -> {
                    Analytics.trackEvent("Favorites - Sort Alphabetically")
                    Analytics.trackEvent("Favorites Screen - Sort Alphabetically")
                }
            }
            val quotes = loadQuotes(
                sortType = sortType
            )
            _uiState.update { it.copy(quotes = quotes, sortType = sortType) }
        }
    }

    /**
     * Clears isLoading after the first load; isFollowed is computed with the same Favorites id
     * check as toggleFollowed.
     */
    fun refreshFavoriteState() {
        viewModelScope.launch {
            val quotes = loadQuotes()
            val selectedCategories = withContext(Dispatchers.IO) {
                CategoryManager
                    .getOwnMixCategories()
                    .mapNotNull { ContentManager.getCategoryBySlug(it) }
            }
            val isFollowed = selectedCategories.any { category -> category.id == QuoteCategory.Favorites.slug }
            _uiState.update {
                it.copy(
                    quotes = quotes,
                    isLoading = false,
                    isFollowed = isFollowed
                )
            }
        }
    }

    /**
     * Changes only the in-memory list and stores nothing; if no item has quoteId, the list is left
     * unchanged.
     */
    fun updateQuoteFavorite(quoteId: String, isFavorite: Boolean) {
        _uiState.update { state ->
            state.copy(
                quotes = state.quotes.map { item ->
                    if (item.quote.id == quoteId) {
                        item.copy(
                            isFavorite = isFavorite
                        )
                    } else {
                        item
                    }
                }
            )
        }
    }
}

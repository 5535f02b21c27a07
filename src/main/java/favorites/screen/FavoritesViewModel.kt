/*
 * Keeps the state of a favorites list screen and rebuilds it from the favorites store.
 * refreshState, selectTab and the search pipeline all go through loadQuotes, which filters, sorts
 * and translates the stored favorites off the main thread. Search text flows from search into
 * queryChannel, then through the pipeline set up in startObserving, and lands in the state.
 * loadQuotes takes its default criteria and sort type from the current state, so callers must
 * write new values into the state before calling it, or pass them in. Selection-mode methods
 * change the selection in the state, and refreshCategories toggles whether the Favorites category
 * is followed.
 */
package favorites.screen

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.content.QuoteItem
import app.content.SystemCategory
import app.content.selectionKey
import app.content.userQuotes
import app.contentlist.isContentListRedesignEnabled
import app.library.LibraryState
import app.ui.tables.SearchMode
import app.util.AppInstallChecker
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.Analytics
import com.velmerel.managers.AppContext
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.addQuote
import com.velmerel.managers.removeQuote
import com.velmerel.managers.toPickerItems
import com.velmerel.managers.loadTranslatedItems
import com.velmerel.managers.UsernameHistory
import com.velmerel.model.Category
import com.velmerel.model.UserQuote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FavoritesViewModel : ViewModel() {

    /**
     * isRedesign is read once, when the view model is built, and is not read again
     * afterwards.
     */
    private val state = MutableStateFlow(
        FavoritesState(
            isRedesign = isContentListRedesignEnabled(),
        )
    )

    /**
     * Has no replay, so a query reaches only a collector that is already subscribed, which here is
     * the pipeline in startObserving.
     */
    private val queryChannel = MutableSharedFlow<String>()

    /**
     * Returns the same mutable flow, typed as read-only, so the screen can observe it but cannot
     * write to it.
     */
    val uiState: StateFlow<FavoritesState>
        get() = state

    /**
     * Both calls launch coroutines, so the constructor returns before any quotes are loaded.
     */
    init {
        refreshState()
        startObserving()
    }

    @OptIn(FlowPreview::class, ExperimentalCoroutinesApi::class)
    private fun startObserving() {
        viewModelScope.launch {
            queryChannel
                .mapLatest { criteria ->
                    state.update { it.copy(criteria = criteria) }
                    // distinctUntilChanged drops lists equal to the last one. debounce then waits
                    // until results have been quiet for 300 ms before they are written.
                    loadQuotes()
                }.distinctUntilChanged()
                .debounce(300)
                .mapLatest { quotes ->
                    state.update { it.copy(quotes = quotes) }
                }
                .collect()
        }
    }

    fun search(query: String) {
        viewModelScope.launch {
            queryChannel.emit(query)

            // A non-empty query switches to Search at once. An empty one switches back only after
            // 500 ms, which is longer than the 300 ms debounce.
            if (query.isNotEmpty()) {
                state.update { it.copy(screenState = SearchMode.Search) }
            } else {
                // Wait before switching back to the default mode
                delay(500)
                state.update { if (it.criteria.isEmpty()) it.copy(screenState = SearchMode.Default) else it }
            }
        }
    }

    fun onQuoteUpdated(quoteState: QuoteItem) {
        // The store is written before refreshState launches its reload, so the reload reads the
        // updated favorites.
        addQuote(quoteState.quote)
        LibraryState.setFavoritesFlag(false)
        refreshState()
    }

    fun refreshCategories() {
        viewModelScope.launch {
            val favoritesCategory = CategoryManager
                .getCategoryById(SystemCategory.Favorites.id, getAppContext())

            val categories = withContext(Dispatchers.IO) {
                CategoryManager.getAllCategories()
            }

            // Toggles the follow. For example, with [A, Favorites] the new list is [A] and
            // isFollowed becomes false. With [A] it becomes [A, Favorites] and isFollowed becomes
            // true.
            val newCategories = if (categories.any { it.id == SystemCategory.Favorites.id }) {
                trackCategoryUnfollowed(favoritesCategory)
                categories.filterNot { it.id == SystemCategory.Favorites.id }
            } else {
                trackCategoryFollowed(favoritesCategory)
                categories + favoritesCategory
            }

            withContext(Dispatchers.Default) {
                CategoryManager.setFollowedCategories(newCategories)
            }

            // isFollowed is taken from the list that was just saved, so it matches the check that
            // refreshState makes later.
            state.update {
                it.copy(isFollowed = newCategories.any { category -> category.id == favoritesCategory.id })
            }
        }
    }

    fun exitSelectMode() {
        state.update { it.copy(selection = it.selection.cleared()) }
    }

    fun startSelectMode() {
        AnalyticsManager.trackEvent(
            "Content List - Select Mode Started",
            mapOf("Origin" to "Favorites")
        )
        state.update { it.copy(selection = it.selection.started()) }
    }

    fun setSortOption(key: String) {
        state.update { it.copy(selection = it.selection.sorted(key)) }
    }

    fun selectTab(sortType: Int) {
        when (sortType) {
            0 -> {
                Analytics.logEvent("Favorites Screen - Sort Addition Date")
                Analytics.logEvent("Favorites Screen - Sort Newest First")
            }
            1 -> {
                Analytics.logEvent("Favorites Screen - Sort Addition Date")
                Analytics.logEvent("Favorites Screen - Sort Oldest First")
            }
            else -> {
                Analytics.logEvent("Favorites - Sort Alphabetically")
                Analytics.logEvent("Favorites Screen - Sort Alphabetically")
            }
        }
        viewModelScope.launch {
            // sortType is passed explicitly because the state still holds the old value here. The
            // state is then updated with the sort type and the quotes together, in one step.
            val quotes = loadQuotes(sortType = sortType)
            state.update {
                it.copy(
                    sortType = sortType,
                    quotes = quotes,
                )
            }
        }
    }

    fun refreshState() {
        viewModelScope.launch {
            val quotes = loadQuotes()
            val categories = withContext(Dispatchers.IO) {
                CategoryManager.getAllCategories()
            }
            val isFollowing = categories.any { it.id == SystemCategory.Favorites.id }

            // Passes the selection keys of every loaded quote to the selection, and sets isLoading
            // to false after the first load.
            state.update {
                it.copy(
                    quotes = quotes,
                    isLoading = false,
                    isFollowed = isFollowing,
                    selection = it.selection.withSelectedIds(
                        quotes.map { item -> item.quote.selectionKey() }.toSet()
                    )
                )
            }
        }
    }

    // region ---------------------- Private methods ----------------------

    private suspend fun loadQuotes(
        search: String = state.value.criteria,
        sortType: Int = state.value.sortType
    ): List<QuoteItem> = withContext(Dispatchers.Default) {
        // Each call reads the whole favorites store again. Nothing is cached between calls.
        var quotes: List<UserQuote> = FavoritesManager.getFavorites()
            .userQuotes(UsernameHistory::getUsername)
        // An empty search skips filtering. Otherwise the search is a case-insensitive substring
        // match on the quote text, so "LOVE" matches "Love is all".
        if (search.isNotEmpty()) {
            quotes = quotes.filter { it.quote.contains(search, ignoreCase = true) }
        }

        // 0 sorts newest first and 1 sorts oldest first, both by date. Any other value, such as 2
        // or -1, sorts alphabetically by quote text. The sort events are logged in selectTab only.
        val sorted = when (sortType) {
            0 -> {
                quotes.sortedByDescending { it.date }
            }
            1 -> {
                quotes.sortedBy { it.date }
            }
            else -> {
                quotes.sortedBy { it.quote }
            }
        }

        // The filter predicate always returns true, so every sorted quote is passed on for
        // translation.
        loadTranslatedItems(
            sorted.toPickerItems(favoriteCheck = { true })
        )
    }

    // endregion

    // region -------------------------------- Selection mode --------------------------------

    fun addToCollection(count: Int) {
        AnalyticsManager.trackEvent(
            "Favorites - Add To Collection",
            mapOf(
                "Suborigin" to "Select Mode",
                "Count" to count,
            )
        )
        // The selection is cleared before the reload so the refreshed list does not show the old
        // selection.
        state.update { it.copy(selection = it.selection.cleared()) }
        refreshState()
    }

    fun unfavoriteQuotes(quotes: List<UserQuote>) {
        // An empty list returns at once, without launching a coroutine or reloading.
        if (quotes.isEmpty()) return

        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                quotes.forEach {
                    removeQuote(it)
                }
            }
            // Runs only after every removeQuote call on the IO dispatcher has returned.
            refreshState()
        }
    }

    fun getFavoriteQuotes(): List<UserQuote> {
        // Reads a single snapshot of the state and keeps the displayed order of the quotes whose
        // selection key is in the selection.
        return state.value.run {
            quotes
                .map { it.quote }
                .filter { selection.contains(it.selectionKey()) }
        }
    }

    fun setQuoteSelected(quoteId: String, selected: Boolean) {
        // Matches on quote id, so every item with that id is changed. Only the item's selected
        // flag changes; state.selection stays the same.
        state.update { state ->
            val quotes = state.quotes.map { quote ->
                if (quote.quote.id == quoteId)
                    quote.copy(selected = selected)
                else
                    quote
            }
            state.copy(quotes = quotes)
        }
    }

    // endregion

    // region ---------------------- Private methods ----------------------
    private fun getAppContext(): Context {
        // The result is used only to look up the Favorites category in refreshCategories.
        return AppInstallChecker.requireContext(AppContext.context)
    }

    // region ---------------------- Analytics methods ----------------------
    private fun trackCategoryFollowed(category: Category) {
        // Following sends three events that share the same origin and category properties, while
        // unfollowing sends only one.
        AnalyticsManager.trackEvent(
            "Favorites Screen - Category Followed",
            mapOf(
                "Origin" to "Favorites Screen",
                "Category" to category.id,
            )
        )

        AnalyticsManager.trackEvent(
            "Category Touched",
            mapOf(
                "Origin" to "Favorites Screen",
                "Category" to category.id,
            )
        )

        AnalyticsManager.trackEvent(
            "Selected Category",
            mapOf(
                "Origin" to "Favorites Screen",
                "Category" to category.id,
            )
        )
    }

    private fun trackCategoryUnfollowed(category: Category) {
        AnalyticsManager.trackEvent(
            "Favorites Screen - Category Unfollowed",
            mapOf(
                "Origin" to "Favorites Screen",
                "Category" to category.id,
            )
        )
    }
    // endregion

    // endregion
}

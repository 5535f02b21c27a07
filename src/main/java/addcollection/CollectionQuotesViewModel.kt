/*
 * Drives a screen that lists one collection's quotes through a single state flow, which loading,
 * search, sort, favorite and follow actions rewrite with copy-based updates. loadFilteredQuotes is
 * the shared pipeline: it filters by search term, sorts by the chosen order and builds translated
 * picker items off the main thread. Search text goes through a shared flow that records each term
 * at once but searches only after a 300 ms pause. Actions that change stored data end in
 * reloadCollection, which re-reads the collection before the list is rebuilt from it.
 */
package addcollection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth4.SupabaseSessionManager
import app.collections.CollectionsManager
import app.content.QuoteState
import app.content.withPlaceholders
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.FavoriteQuoteManager
import com.velmerel.managers.loadTranslatedItems
import com.velmerel.managers.toPickerItems
import com.velmerel.managers.removeQuote
import com.velmerel.managers.addQuote
import com.velmerel.managers.UsernameManager
import com.velmerel.model.Category
import com.velmerel.model.Collection
import com.velmerel.model.fromCollection
import com.velmerel.model.UserQuote
import kotlinx.coroutines.Dispatchers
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

class CollectionQuotesViewModel(collection: Collection) : ViewModel() {

    private val mutableUiState = MutableStateFlow(CollectionsQuotesState(collection = collection))

    val uiState: StateFlow<CollectionsQuotesState> get() = mutableUiState

    // Private data members
    private val searchQueries = MutableSharedFlow<String>()

    init {
        refreshCategories()
        observeSearchDebounced()
    }

    // Private data loading methods

    private suspend fun loadFilteredQuotes(
        collection: Collection = mutableUiState.value.collection,
        criteria: String = mutableUiState.value.criteria,
        sortType: Int = mutableUiState.value.sortType
    ): List<QuoteState> {
        // Defaults are read from the state at call time, so callers pass only the value they are
        // changing; the work runs on Dispatchers.Default.
        return withContext(Dispatchers.Default) {
            var quotes = collection.quotes().withPlaceholders { currentLanguage() }
            if (criteria.isNotEmpty()) {
                // Case-insensitive substring match: criteria "LOVE" keeps a quote containing "Love
                // is"; an empty criteria skips filtering and keeps every quote.
                quotes = quotes.filter { it.quote.contains(criteria, ignoreCase = true) }
            }
            // 0 = newest first, 1 = oldest first, anything else = alphabetical
            when (sortType) {
                0 -> {
                    quotes = quotes.sortedWith(DateNewestFirstComparator())
                }

                1 -> {
                    quotes = quotes.sortedWith(DateOldestFirstComparator())
                }

                else -> {
                    quotes = quotes.sortedWith(QuoteTextComparator())
                }
            }

            // collectionCheck returns true for every item, since each quote here comes from this
            // collection.
            val items = quotes.toPickerItems(collectionCheck = { true })
            loadTranslatedItems(items)
        }
    }

    // Private helpers

    private fun currentLanguage(): String = UsernameManager.getCurrentUsername()

    private fun logCategoryFollowed(category: Category) {
        // Analytics tracking for following a category
        val origin = "Collection Quotes Screen"
        // One follow logs three actions with the same origin and category id, while an unfollow
        // logs only one.
        AnalyticsManager2.registerAction(
            "${origin} - Category Followed",
            mapOf("Origin" to origin, "Category" to category.id)
        )
        AnalyticsManager2.registerAction(
            "Category Touched",
            mapOf("Origin" to origin, "Category" to category.id)
        )
        AnalyticsManager2.registerAction(
            "Selected Category",
            mapOf("Origin" to origin, "Category" to category.id)
        )
    }

    private fun logCategoryUnfollowed(category: Category) {
        // Analytics tracking for unfollowing a category
        val origin = "Collection Quotes Screen"
        AnalyticsManager2.registerAction(
            "${origin} - Category Unfollowed",
            mapOf("Origin" to origin, "Category" to category.id)
        )
    }

    // Follow Category Handling

    private fun loadFollowedCategories() = CategoryManager.getOwnMixCategories().mapNotNull {
        ContentManager.getCategoryBySlug(it)
    }

    // Search Handling

    private fun observeSearchDebounced() {
        viewModelScope.launch {
            // Order matters: applySearchTerm runs before distinctUntilChanged and debounce, so
            // criteria follows every keystroke, while only the last distinct term after 300 ms of
            // quiet reaches runSearch. Typing "l", "lo", "love" quickly sets criteria three times
            // but searches once, for "love".
            searchQueries
                .onEach(::applySearchTerm)
                .distinctUntilChanged()
                .debounce(300)
                .onEach(::runSearch)
                .collect()
        }
    }

    private fun applySearchTerm(term: String) {
        mutableUiState.update { state -> state.copy(criteria = term) }
    }

    /**
     * The term is passed in rather than read from state, because debounce collects upstream
     * concurrently and the state may already hold a newer keystroke.
     */
    private suspend fun runSearch(term: String) {
        AnalyticsManager2.trackEvent("Collection Quotes Screen - Word Searched")
        val quotes = loadFilteredQuotes(criteria = term)
        // The logged text is lowercased and the result count is sent as a string; only quotes is
        // updated, since criteria was set already.
        AnalyticsManager2.registerAction(
            "Collection Quotes Screen - Word Searched",
            mapOf("Text" to term.lowercase(), "Results" to quotes.size.toString())
        )
        mutableUiState.update { state -> state.copy(quotes = quotes) }
    }

    private fun loadFollowedCategoriesForInit() = CategoryManager.getOwnMixCategories().mapNotNull {
        ContentManager.getCategoryBySlug(it)
    }

    /**
     * Rebuilds quotes from the state's current collection, criteria and sort, clears isLoading,
     * and sets isFollowed by matching the collection's Category id against the saved followed
     * categories.
     */
    fun refreshCategories() {
        viewModelScope.launch {
            val quotes = loadFilteredQuotes()
            val categoriesForInit = withContext(Dispatchers.IO) { loadFollowedCategoriesForInit() }
            mutableUiState.update { state ->
                val category = Category.fromCollection(state.collection)
                val isFollowed = categoriesForInit.any { it.id == category.id }
                state.copy(quotes = quotes, isLoading = false, isFollowed = isFollowed)
            }
        }
    }

    // Public actions

    fun onSearchTextChanged(search: String) {
        viewModelScope.launch {
            // This function is not suspending, so the emit, which can suspend until the collector
            // takes the term, runs in its own coroutine.
            searchQueries.emit(search)
        }
    }

    fun toggleQuoteFavorite(quote: UserQuote) {
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                val manager = FavoriteQuoteManager
                // The favorite check and the add or remove both finish before the collection is
                // reloaded.
                if (manager.isFavorite(quote)) {
                    removeQuote(quote)
                } else {
                    addQuote(quote)
                }
            }
            reloadCollection()
        }
    }

    fun toggleCategoryFollow() {
        viewModelScope.launch {
            val category = Category.fromCollection(mutableUiState.value.collection)
            val categories = withContext(Dispatchers.IO) { loadFollowedCategories() }

            // Comparison is by id: a followed category is removed together with any duplicate of
            // its id; otherwise it is appended.
            val updatedList = if (categories.any { it.id == category.id }) {
                logCategoryUnfollowed(category)
                categories.filterNot { it.id == category.id }
            } else {
                logCategoryFollowed(category)
                categories + category
            }

            withContext(Dispatchers.Default) {
                CategoryManager.saveOwnMix(updatedList)
            }

            // Taken from the saved list, so this is true after a follow and false after an
            // unfollow.
            val isFollowed = updatedList.any { it.id == category.id }
            mutableUiState.update { state -> state.copy(isFollowed = isFollowed) }
        }
    }

    fun updateQuoteInCollection(quoteState: QuoteState) {
        viewModelScope.launch {
            if (!SupabaseSessionManager.isSupabaseEnabled()) {
                CollectionsManager.saveCollection(
                    mutableUiState.value.collection.remove(quoteState.quote)
                )
            } else {
                CollectionsManager.addQuoteToCollection(
                    quote = quoteState.quote,
                    collection = mutableUiState.value.collection
                )
            }
            reloadCollection()
        }
    }

    fun setSortOrder(sortType: Int) {
        // The sort event is logged only here, when the user picks a sort.
        when (sortType) {
            0 -> AnalyticsManager2.trackEvent("Collection Quotes Screen - Sort Newest First")
            1 -> AnalyticsManager2.trackEvent("Collection Quotes Screen - Sort Oldest First")
            else -> AnalyticsManager2.trackEvent("Collection Quotes Screen - Sort Alphabetically")
        }
        viewModelScope.launch {
            // The new sortType is passed explicitly because state still holds the old one; it is
            // stored with the sorted quotes so later searches and reloads keep this order, and the
            // current criteria still applies.
            val quotes = loadFilteredQuotes(sortType = sortType)
            mutableUiState.update { state -> state.copy(quotes = quotes, sortType = sortType) }
        }
    }

    fun reloadCollection() {
        // Throws NullPointerException if the collection id is no longer found.
        mutableUiState.update { state ->
            val collection =
                CollectionsManager.getCollectionById(state.collection.id)!!
            state.copy(collection = collection)
        }
        // Must follow the update above, because refreshCategories loads quotes from
        // state.collection.
        refreshCategories()
    }
}

/**
 * Natural String order is case-sensitive, so "Zeal" sorts before "apple"; a null quote sorts
 * first.
 */
private class QuoteTextComparator : Comparator<UserQuote> {
    override fun compare(o1: UserQuote?, o2: UserQuote?): Int {
        return compareValues(o1?.quote, o2?.quote)
    }
}

/**
 * The arguments are swapped to sort descending; because compareValues ranks null lowest, quotes
 * without a date end up last.
 */
private class DateNewestFirstComparator : Comparator<UserQuote> {
    override fun compare(o1: UserQuote?, o2: UserQuote?): Int {
        return compareValues(o2?.date, o1?.date)
    }
}

/**
 * Ascending by date, and quotes without a date come first.
 */
private class DateOldestFirstComparator : Comparator<UserQuote> {
    override fun compare(o1: UserQuote?, o2: UserQuote?): Int {
        return compareValues(o1?.date, o2?.date)
    }
}

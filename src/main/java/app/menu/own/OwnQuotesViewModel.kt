/*
 * Backs a screen of the user's own quotes by holding an OwnScreenState in a StateFlow and
 * rebuilding its quote list after a search, a sort change or a delete. Every list reload goes
 * through loadQuotes, which reads all quotes from OwnQuotesManager on the IO dispatcher, filters
 * them by text, sorts them and converts them to QuoteState. Search text first passes through a
 * shared flow that drops repeats and waits for 300 ms of quiet, while sort changes reload at once.
 * The own category's followed flag is read from and saved to CategoryManager's own mix, and user
 * actions are reported to AnalyticsManager2.
 */
package app.menu.own

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.util.withLocale
import app.content.QuoteCategory
import app.content.QuoteState
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.OwnQuotesManager
import com.velmerel.managers.toPickerItems
import com.velmerel.managers.removeQuote
import com.velmerel.managers.addQuote
import com.velmerel.managers.ServiceLocator
import com.velmerel.model.Category
import com.velmerel.model.UserQuote
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.update
import quotetext.sortQuotes

class OwnQuotesViewModel : ViewModel() {
    /**
     * The single source of screen state; every method changes it through update with copy, and
     * getUiState hands it out only as a read-only StateFlow.
     */
    private val uiState = MutableStateFlow(OwnScreenState())
    fun getUiState(): StateFlow<OwnScreenState> = uiState
    /**
     * Set by toggleOwnCategory before it returns, so deleteQuote can join the launched toggle and
     * wait for the save to finish.
     */
    private var ownToggleJob: Job? = null

    /**
     * Has no replay, so only values emitted after observeSearchQueries starts collecting reach the
     * search pipeline.
     */
    private val eventChannel = MutableSharedFlow<String>()
    /**
     * Reads sortType from the current state on each access, so loadQuotes defaults to whatever
     * sort is stored at call time.
     */
    private val pageSize: Int
        get() = uiState.value.sortType
    /**
     * Recomputed on every read, so each category lookup gets the locale-wrapped context as it is
     * at that moment.
     */
    private val context: Context
        get() = ServiceLocator.context.withLocale()

    init {
        // Both calls only launch coroutines, so the constructor returns before any quotes are
        // loaded; isLoading stays at its initial value until loadCategories updates it.
        loadCategories()
        observeSearchQueries()
    }

    private fun logCategoryUnfollowed(category: Category) {
        AnalyticsManager2.registerAction(
            "Own Quotes Screen - Category Unfollowed",
            mapOf(
                "Origin" to "Own Quotes Screen",
                "Category" to category.id
            )
        )
    }

    /**
     * Sends three separate events for one follow, all tagged with this screen as origin and the
     * category id.
     */
    private fun logCategoryFollowed(category: Category) {
        AnalyticsManager2.registerAction(
            "Own Quotes Screen - Category Followed",
            mapOf(
                "Origin" to "Own Quotes Screen",
                "Category" to category.id
            )
        )
        AnalyticsManager2.registerAction(
            "Category Touched",
            mapOf(
                "Origin" to "Own Quotes Screen",
                "Category" to category.id
            )
        )
        AnalyticsManager2.registerAction(
            "Selected Category",
            mapOf(
                "Origin" to "Own Quotes Screen",
                "Category" to category.id
            )
        )
    }

    /**
     * The text is lowercased with Locale.ROOT so that "Love" and "LOVE" are logged the same
     * regardless of device language; both events carry the same text and result count.
     */
    private fun logSearch(searchCriteria: String, results: List<QuoteState>) {
        AnalyticsManager2.registerAction(
            "Searched Own",
            mapOf(
                "Text" to searchCriteria.lowercase(Locale.ROOT),
                "Results" to results.size.toString()
            )
        )

        AnalyticsManager2.registerAction(
            "Own Quotes Screen - Word Searched",
            mapOf(
                "Text" to searchCriteria.lowercase(Locale.ROOT),
                "Results" to results.size.toString()
            )

        )
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    private fun observeSearchQueries() {
        viewModelScope.launch {
            // Typing "a", "ab", "a" within 300 ms searches only once, for "a";
            // distinctUntilChanged also skips a query equal to the previous one that got through.
            eventChannel
                .distinctUntilChanged()
                .debounce(300L)
                .map {
                    // Searches run one after another in map, and each uses the sort type stored
                    // when it runs, not when the text was typed.
                    loadQuotes(searchCriteria = it, sortType = pageSize).also { quotes ->
                        logSearch(it, quotes)
                    }
                }
                .mapLatest { quoteList ->
                    uiState.update { it.copy(quotes = quoteList) }
                }
                .collect()
        }
    }

    private fun filterQuotes(
        quotes: List<UserQuote>,
        query: String,
        sortType: Int
    ): List<UserQuote> {
        var filteredQuotes = quotes
        // An empty query keeps every quote; otherwise a quote stays if its text contains the query
        // ignoring case, so "LOVE" matches "Love wins".
        if (query.isNotEmpty()) {
            filteredQuotes = quotes.filter { it.quote.contains(query, ignoreCase = true) }
        }
        return filteredQuotes.sortQuotes(sortType)
    }

    private suspend fun loadQuotes(
        searchCriteria: String,
        sortType: Int = this.pageSize
    ): List<QuoteState> = withContext(Dispatchers.IO) {
        val allQuotes = OwnQuotesManager.getAllQuotes()
        val filteredQuotes = filterQuotes(
            quotes = allQuotes,
            query = searchCriteria,
            sortType = sortType
        )
        return@withContext filteredQuotes.toPickerItems()
    }

    fun loadCategories() {
        viewModelScope.launch {
            // Reuses the stored search text, so a reload after a delete keeps the current filter.
            val quotes = loadQuotes(searchCriteria = uiState.value.searchCriteria)
            val followingCategories = withContext(Dispatchers.IO) {
                // Slugs that getCategoryBySlug cannot resolve are dropped, so the followed check
                // sees only known categories.
                CategoryManager.getOwnMixCategories().mapNotNull {
                    ContentManager.getCategoryBySlug(it)
                }
            }
            val isFollowed = followingCategories.any { it.id == QuoteCategory.Own.slug }
            // isLoading is only ever set to false here, on the first and every later reload.
            uiState.update {
                it.copy(
                    quotes = quotes,
                    isLoading = false,
                    isFollowed = isFollowed
                )
            }
        }
    }

    fun setQuoteSelected(quoteId: String, isSelected: Boolean) {
        // Only the quote with a matching id changes; if none matches, the list keeps the same
        // content.
        uiState.update { state ->
            state.copy(
                quotes = state.quotes.map { current ->
                    if (current.quote.id == quoteId) {
                        current.copy(isInCollection = isSelected)
                    } else {
                        current
                    }
                }
            )
        }
    }

    fun toggleQuote(quoteState: QuoteState) {
        viewModelScope.launch {
            // isFavorite decides the direction: a favourite is removed, any other quote is added.
            if (quoteState.isFavorite) {
                removeQuote(quoteState.quote)

            } else {
                addQuote(quoteState.quote)

            }
            // Rebuilds all states from the quotes now shown, using the same toPickerItems
            // conversion as loadQuotes, instead of flipping one flag locally.
            val quotes = uiState.value.quotes.map { it.quote }
            val newQuoteStates = quotes.toPickerItems()
            uiState.update {
                it.copy(
                    quotes = newQuoteStates
                )
            }
        }
    }

    fun toggleOwnCategory() {
        ownToggleJob = viewModelScope.launch {
            val category = CategoryManager.getCategoryById(QuoteCategory.Own.slug, context)
            // The followed state is read again from storage, not from uiState, so the toggle acts
            // on what is saved.
            val followingCategories = withContext(Dispatchers.IO) {
                val ownMixIds = CategoryManager.getOwnMixCategories()
                ownMixIds.mapNotNull {
                    ContentManager.getCategoryBySlug(it)
                }
            }
            val isFollowing = followingCategories.any { it.id == QuoteCategory.Own.slug }
            // With an own mix of [a, own], following is true, the list becomes [a] and isFollowed
            // ends false; with [a] the own category is appended, giving [a, own].
            val updatedCategories = if (isFollowing) {
                logCategoryUnfollowed(category)
                followingCategories.filter { it.id != QuoteCategory.Own.slug }
            } else {
                logCategoryFollowed(category)
                followingCategories + category
            }
            withContext(Dispatchers.Default) {
                CategoryManager.saveOwnMix(updatedCategories)
            }
            // Derived from the list just saved, so the UI shows the result of this toggle without
            // reloading.
            val finalIsFollowing = updatedCategories.any { it.id == category.id }
            uiState.update { it.copy(isFollowed = finalIsFollowing) }
        }
    }

    fun deleteQuote(quote: UserQuote) {
        viewModelScope.launch {
            // The removal has to finish before countQuotes, or the deleted quote would still be
            // counted.
            withContext(Dispatchers.IO) {
                OwnQuotesManager.removeQuote(quote)
            }
            // Once the last own quote is gone, a followed own category gets unfollowed.
            // loadCategories is started only after the unfollow has been saved.
            val count = OwnQuotesManager.countQuotes()
            if (count == 0 && uiState.value.isFollowed) {
                toggleOwnCategory()
                ownToggleJob?.join()
            }
            loadCategories()
        }
    }

    fun setSearchQuery(value: String) {
        viewModelScope.launch {
            // The text is stored at once so the field shows it, while the emit feeds the debounced
            // search.
            uiState.update { it.copy(searchCriteria = value) }
            eventChannel.emit(value)
        }
    }

    fun setSortOrder(sortType: Int) {
        // Values other than 0, 1 and 2 log nothing but are still stored and used for sorting.
        when (sortType) {
            0 -> {
                AnalyticsManager2.logEvent("Own Quotes Screen - Sort Addition Date")
                AnalyticsManager2.logEvent("Own Quotes Screen - Sort Newest First")
            }

            1 -> {
                AnalyticsManager2.logEvent("Own Quotes Screen - Sort Addition Date")
                AnalyticsManager2.logEvent("Own Quotes Screen - Sort Oldest First")
            }

            2 -> {
                AnalyticsManager2.logEvent("Add Your Own - Sort Alphabetically")
                AnalyticsManager2.logEvent("Own Quotes Screen - Sort Alphabetically")
            }
        }
        // sortType is passed explicitly because uiState still holds the old sort type while
        // loadQuotes runs inside update.
        viewModelScope.launch {
            uiState.update {
                it.copy(
                    sortType = sortType,
                    quotes = loadQuotes(
                        searchCriteria = uiState.value.searchCriteria,
                        sortType = sortType
                    )
                )
            }
        }
    }
}

/*
 * Backs a screen that lists one collection's quotes. Every change goes into a single
 * MutableStateFlow of CollectionQuotesState, which the UI reads through getStateFlow. Quote lists
 * always come from loadQuotes, which reads the collection, search text and sort from the state
 * unless a value is passed in. Actions such as favoriting, removing, adding or following write
 * through repositories or managers and then call refreshState. refreshState reloads the collection
 * by id and reruns refreshCategories to rebuild the quotes, the follow status and the selection.
 */
package app.collections

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.collections.ll.CollectionEditor
import app.collections.ll.CollectionRepository
import app.contentlist.ContentListHelpers
import app.library.LibraryHelper
import auth.SupabaseSessionStore
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.Analytics
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.UsernameHistory
import com.velmerel.managers.favoriteQuote
import com.velmerel.managers.filterAllowed
import com.velmerel.managers.loadTranslatedItems
import com.velmerel.managers.unfavoriteQuote
import com.velmerel.model.Category
import com.velmerel.model.Collection
import com.velmerel.model.UserQuote
import em.QuoteItem
import em.idOf
import em.isDefault
import em.mapQuotes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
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

@OptIn(ExperimentalCoroutinesApi::class, FlowPreview::class)
class CollectionQuotesViewModel(
    collection: Collection,
) : ViewModel() {

    /**
     * This is the single source of truth. Every method changes it only through update, which
     * reapplies its lambda when another coroutine writes first, so concurrent writers don't drop
     * each other's fields.
     */
    private val _state = MutableStateFlow(
        CollectionQuotesState(
            collection = collection,
            artStyle = ContentListHelpers.isContentListRedesignEnabled(),
        ),
    )

    /**
     * It has no replay buffer, so a query emitted while nothing is collecting is dropped rather
     * than queued.
     */
    private val searchChannel = MutableSharedFlow<String>()

    /**
     * refreshCategories fills the initial list; the search pipeline reacts only to later search
     * calls.
     */
    init {
        refreshCategories()
        observeQuotes()
    }

    private fun observeQuotes() {
        viewModelScope.launch {
            // Each query is loaded first and debounced after. mapLatest cancels a load still
            // running when a newer query arrives, and distinctUntilChanged skips a list equal to
            // the last one. debounce writes a list only after 300 ms pass with no newer one. So
            // typing "abc" quickly starts up to three loads but stores only the last result.
            searchChannel
                .mapLatest { loadQuotes(search = it) }
                .distinctUntilChanged()
                .debounce(300)
                .mapLatest { quotes ->
                    _state.update { current -> current.copy(quotes = quotes) }
                }
                .collect()
        }
    }

    /**
     * The defaults are read from the state when the call starts, so callers override only the
     * value that changes, as setSort does with the new sort before storing it.
     */
    private suspend fun loadQuotes(
        collection: Collection = _state.value.collection,
        search: String = _state.value.search,
        sort: Int = _state.value.sort,
    ): List<QuoteItem> = withContext(Dispatchers.Default) {
        val filteredQuotes: List<QuoteItem> = collection
            .quotes()
            .mapQuotes { UsernameHistory.getUsername() }
            .filter {
                // An empty search keeps every quote; otherwise this is a case-insensitive
                // substring match, so "LOVE" keeps "Love is all".
                if (search.isNotEmpty()) {
                    it.quote.contains(search, ignoreCase = true)
                } else true
            }
            .let { quotes ->
                // 0: newest first, 1: oldest first, anything else: alphabetical
                when (sort) {
                    0 -> {
                        quotes.sortedWith(NewestFirstComparator())
                    }
                    1 -> {
                        quotes.sortedWith(OldestFirstComparator())
                    }
                    else -> {
                        quotes.sortedWith(AlphabeticalComparator())
                    }
                }
            }
            .filterAllowed { true }
            .loadTranslatedItems()

        return@withContext filteredQuotes
    }

    /**
     * Quotes are loaded before categories, using the search and sort held in the state at that
     * moment, and both results land in one update that also clears isRefreshing.
     */
    private fun refreshCategories() {
        viewModelScope.launch {
            val quotes: List<QuoteItem> = loadQuotes()

            val categories = withContext(Dispatchers.IO) {
                val allLocalCategories = CategoriesManager.fetchLocal()
                allLocalCategories.filter { it.isFollowed }
            }

            _state.update { current ->
                val category = Category.fromCollection(current.collection)
                // The follow flag is true only if a followed local category has the same id as the
                // category derived from this collection.
                val isCategoryFollowed = categories.any { it.id == category.id }
                // The selection is rebuilt from the idOf keys of the freshly loaded quotes, the
                // same keys toggleSelection and getFilteredQuotes use.
                val updatedSelection = current.selection
                    .selectItems(quotes.map { it.quote.idOf() }.toSet())
                current.copy(
                    quotes = quotes,
                    isRefreshing = false,
                    isCategoryFollowed = isCategoryFollowed,
                    selection = updatedSelection,
                )
            }
        }
    }

    fun refreshState() {
        _state.update { current ->
            val collection = CollectionRepository.getCollectionById(current.collection.id) ?: current.collection
            current.copy(collection = collection)
        }
        refreshCategories()
    }

    fun getStateFlow(): StateFlow<CollectionQuotesState> = _state

    fun logAddToCollection(
        count: Int,
        isMove: Boolean,
    ) {
        AnalyticsManager.trackEvent(
            name = "Collection Screen - Cell - Add To Collection",
            params = mapOf(
                "Suborigin" to "Select Mode",
                "Count" to count,
                "Action" to if (isMove) "Move" else "Add",
            ),
        )
        // The selection is cleared before the refresh, so refreshCategories rebuilds it from an
        // empty selection.
        _state.update { current ->
            current.copy(selection = current.selection.clear())
        }
        refreshState()
    }

    fun search(search: String) {
        _state.update { current -> current.copy(search = search) }
        viewModelScope.launch {
            // The text is stored in the state and emitted, and the filtered list arrives later
            // through observeQuotes.
            searchChannel.emit(search)
        }
    }

    fun toggleFavorite(quote: UserQuote) {
        viewModelScope.launch {
            // The favorite check and the toggle run together on a background dispatcher. The block
            // returns the new status, true after favoriting, which is then passed to
            // LibraryHelper.
            val isFavorite = withContext(Dispatchers.Default) {
                if (FavoritesManager.isFavorite(quote)) {
                    unfavoriteQuote(quote)
                    false
                } else {
                    favoriteQuote(quote)
                    true
                }
            }

            if (isFavorite) {
                LibraryHelper.setFavoriteStatus(true)
            } else {
                LibraryHelper.setFavoriteStatus(false)
            }

            refreshState()
        }
    }

    fun toggleCategory() {
        viewModelScope.launch {
            val category = Category.fromCollection(_state.value.collection)

            // Follow status is read from CategoriesRepo's full list at call time, not from
            // isCategoryFollowed in the state.
            val categories = withContext(Dispatchers.IO) {
                CategoriesRepo.fetchCategories()
            }

            val isFollowed = categories.any { it.id == category.id }
            // Following appends the derived category; unfollowing drops every entry with its id.
            // The whole stored list is then replaced with the result.
            val updatedCategories = if (isFollowed) {
                logCategoryUnfollowed(category)
                categories.filter { it.id != category.id }
            } else {
                logCategoryFollowed(category)
                categories + category
            }

            withContext(Dispatchers.Default) {
                CategoriesRepo.updateCategories(updatedCategories)
            }

            // The flag comes from the list just written, without fetching it again.
            _state.update { current ->
                val isCategoryFollowed = updatedCategories.any { it.id == category.id }
                current.copy(isCategoryFollowed = isCategoryFollowed)
            }
        }
    }

    private fun logCategoryUnfollowed(category: Category) {
        AnalyticsManager.trackEvent(
            name = "Collection Quotes Screen - Category Unfollowed",
            params = mapOf(
                "Origin" to "Collection Quotes Screen",
                "Category" to category.id,
            ),
        )
    }

    /**
     * Following logs three events, while unfollowing logs one.
     */
    private fun logCategoryFollowed(category: Category) {
        AnalyticsManager.trackEvent(
            name = "Collection Quotes Screen - Category Followed",
            params = mapOf(
                "Origin" to "Collection Quotes Screen",
                "Category" to category.id,
            ),
        )
        AnalyticsManager.trackEvent(
            name = "Category Touched",
            params = mapOf(
                "Origin" to "Collection Quotes Screen",
                "Category" to category.id,
            ),
        )
        AnalyticsManager.trackEvent(
            name = "Selected Category",
            params = mapOf(
                "Origin" to "Collection Quotes Screen",
                "Category" to category.id,
            ),
        )
    }

    fun removeQuote(quoteItem: QuoteItem) {
        viewModelScope.launch {
            // With Supabase on, the quote and the collection are passed to syncQuoteToCollection.
            // Otherwise a copy of the collection without the quote is persisted. Either way the
            // screen reloads afterwards.
            if (SupabaseSessionStore.isUseSupabase()) {
                CollectionRepository.syncQuoteToCollection(
                    quote = quoteItem.quote,
                    collection = _state.value.collection,
                )
            } else {
                CollectionRepository.persistCollection(_state.value.collection.remove(quoteItem.quote))
            }
            refreshState()
        }
    }

    fun addQuotes(
        quotes: List<UserQuote>,
        onFailed: () -> Unit,
    ) {
        // An empty list returns before any write, refresh or onFailed call.
        if (quotes.isEmpty()) return
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The collection with all the new quotes is persisted first. Each quote is then
                // synced one by one against the collection still held in state, because the state
                // is refreshed only at the end.
                CollectionRepository.persistCollection(_state.value.collection.add(quotes))
                quotes.map {
                    // onFailed runs once per failing quote and on the IO dispatcher, so two
                    // failures call it twice.
                    CollectionQuoteSyncManager.addQuoteToCollection(_state.value.collection, it).onFailure {
                        onFailed.invoke()
                    }
                }
                // This is called inside the IO context, so the repository lookup in refreshState
                // also runs off the main thread.
                refreshState()
            }
        }
    }

    enum class RenameResult { Done, NameTaken, Failed }

    /**
     * Runs synchronously on the caller's thread. The name is trimmed first, so "  Work " on a
     * collection named "Work" changes nothing and reports Done. Default collections and blank
     * names also report Done with no write. A null from renameCollection maps to Failed and leaves
     * the state untouched.
     */
    fun rename(name: String): RenameResult {
        val normalized = name.trim()
        val current = _state.value.collection
        if (current.isDefault || normalized.isEmpty() || normalized == current.name) return RenameResult.Done
        if (CollectionEditor.isNameTaken(normalized, current.id)) return RenameResult.NameTaken
        val updated = CollectionEditor.renameCollection(current, normalized) ?: return RenameResult.Failed
        _state.update { it.copy(collection = updated) }
        return RenameResult.Done
    }

    fun clearSelection() {
        _state.update { current ->
            current.copy(selection = current.selection.clear())
        }
    }

    fun startSelectMode() {
        // The analytics event is logged before entering select mode; the mode itself lives in the
        // selection value.
        AnalyticsManager.trackEvent(
            "Content List - Select Mode Started",
            mapOf(
                "Origin" to "Collection Detail",
            ),
        )

        _state.update { current ->
            current.copy(
                selection = current.selection.enterSelectMode(),
            )
        }
    }

    fun toggleSelection(key: String) {
        _state.update { current ->
            current.copy(
                selection = current.selection.toggle(key),
            )
        }
    }

    fun setSort(sort: Int) {
        // The sort event is logged only here, when the user picks a sort.
        when (sort) {
            0 -> Analytics.logEvent("Collection Quotes Screen - Sort Newest First")
            1 -> Analytics.logEvent("Collection Quotes Screen - Sort Oldest First")
            else -> Analytics.logEvent("Collection Quotes Screen - Sort Alphabetically")
        }
        viewModelScope.launch {
            // The list is reloaded with the new sort before the sort is stored. Quotes and sort
            // are written in one update, so later refreshes keep the chosen order.
            val quotes = loadQuotes(sort = sort)
            _state.update { current ->
                current.copy(
                    quotes = quotes,
                    sort = sort,
                )
            }
        }
    }

    /**
     * Returns the selected quotes in their current display order; selected ids missing from the
     * loaded list are left out.
     */
    fun getFilteredQuotes(): List<UserQuote> = _state.value.let { currentState ->
        val quotes: List<UserQuote> = currentState.quotes.map { it.quote }

        quotes.filter { quote ->
            currentState.selection.contains(quote.idOf())
        }
    }
}

/*
 * Keeps the state of a screen where the user picks categories to follow, with the chosen list
 * stored in the SavedStateHandle instead of in a field. At start it loads category sections and a
 * category list in parallel on the IO dispatcher, then loads both again each time the premium flow
 * emits true. Changes to sections, followed categories or the saved selection go through
 * refreshState, which marks each category's isSelected from the saved ids. Search text passes
 * through a shared flow, is copied into state at once, and after a 300 ms debounce is filtered and
 * written by updateUiState. A tap is checked against emptiness and premium rules, which either
 * posts a UiAction or toggles the saved selection.
 */
package followed.categories

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.category.picker.UiAction
import app.common.util.IntentKeys
import app.common.util.toArrayList
import app.content.Section
import app.content.hasValidId
import app.content.isFavorites
import app.content.isFavoritesOrOwn
import app.content.isOwn
import app.content.isPastQuotes
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.ContentManager
import com.velmerel.managers.FavoriteQuoteManager
import com.velmerel.managers.OwnQuotesManager
import com.velmerel.managers.SettingsManager
import com.velmerel.model.Category
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

class FollowedCategoriesViewModel(
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Written with update so that the writes from IO coroutines, init and public calls each apply
     * atomically to the latest value.
     */
    private val _state = MutableStateFlow(SelectorTopicsState())
    val state: StateFlow<SelectorTopicsState> = _state

    /**
     * Both caches stay empty until the loads in init finish, so any filtering or refresh before
     * then works on empty lists.
     */
    private var sections = listOf<Section>()
    private var followedCategories = listOf<Category>()
    /**
     * Created with no replay, so a text emitted before the collector in init subscribes, which
     * happens only after both loads finish, is not delivered to it.
     */
    private val searchCriteria = MutableSharedFlow<String>()

    init {
        viewModelScope.launch {
            // Both loads start before either await, so they run at the same time; sections are set
            // first, so the refresh made by setFollowedCategories already sees them.
            val sectionsAsync = async(Dispatchers.IO) {
                ContentManager.getCategorySections()
            }
            val followedCategoriesAsync = async(Dispatchers.IO) {
                ContentManager.getCategories()
            }

            setSections(sectionsAsync.await())
            setFollowedCategories(followedCategoriesAsync.await())

            // Reload the content once premium becomes active
            launch {
                // The collect suspends for as long as this flow stays active, so it runs in its
                // own child coroutine; otherwise the search pipeline below would not start until
                // the flow completed.
                SettingsManager.getPremiumStateFlow().collect { isPremium ->
                    if (isPremium){
                        val sectionsAsync = async(Dispatchers.IO) {
                            ContentManager.getCategorySections()
                        }
                        val followedCategoriesAsync = async(Dispatchers.IO) {
                            ContentManager.getCategories()
                        }
                        setSections(sectionsAsync.await())
                        setFollowedCategories(followedCategoriesAsync.await())
                    }
                }
            }

            // The first onEach runs before the debounce, so state shows each typed text at once.
            // Only filtering waits: typing "a", "ab" and "abc" within 300 ms filters just "abc".
            searchCriteria
                .onEach { searchCriteria ->
                    _state.update {
                        it.copy(searchCriteria = searchCriteria)
                    }
                }
                .debounce(300)
                .map { it to filterCategories(it) }
                .onEach { (query, filteredList) -> updateUiState(query, filteredList) }
                .collect()

        }
    }

    /**
     * Each setter triggers its own refresh, so a load produces two state updates.
     */
    private fun setFollowedCategories(categories: List<Category>) {
        this.followedCategories = categories
        refreshState()
    }

    private fun setSections(sections: List<Section>) {
        this.sections = sections
        refreshState()
    }

    /**
     * Read from the handle on every access and never cached, so it always reflects the last
     * saveCategories call; it is empty when nothing is stored.
     */
    val savedCategories: List<Category> get() =
        savedStateHandle.get<List<Category>>(IntentKeys.EXTRA_CATEGORIES) ?: emptyList()

    /**
     * Search covers only editable categories from the sections plus the followed list. distinctBy
     * keeps the first item per id, so the copy from a section wins over the followed one. An empty
     * query returns everything, and a null title never matches.
     */
    private fun filterCategories(query: String): List<Category> {
        val userCategoriesFromSections = sections
            .flatMap { it.categories }
            .filter { it.isEditable }

        val combinedUserCategories = (userCategoriesFromSections + followedCategories).distinctBy { it.id }

        return if (query.isEmpty()) {
            combinedUserCategories
        } else {
            combinedUserCategories.filter { it.title?.contains(query, ignoreCase = true) ?: false }
        }
    }

    /**
     * isSelected is recomputed from the saved ids, ignoring whatever flag the item already had.
     */
    private fun List<Category>.copyWithSelection() =
        map { category -> category.copy(isSelected = savedCategories.any { it.id == category.id }) }

    private fun updateUiState(query: String, categories: List<Category>) {
        val selectedCategories = savedCategories.map { it.id }.toSet()

        val followedCategories = followedCategories.map {
            it.copy(isSelected = it.id in selectedCategories)
        }

        // An empty query brings back the full sectioned view. Otherwise matches go into one
        // section with an empty name, and the editable list is hidden.
        _state.update { newState ->
            if (query.isEmpty()) {
                val updatedSections = sections.map { section ->
                    CollectionCategoryUtils.mergeCategories(section.copy(categories = section.categories.copyWithSelection()), savedCategories)
                }
                newState.copy(
                    items = updatedSections,
                    editableUserCategories = followedCategories,
                    isSearching = false,
                    searchCriteria = query,
                    canSelectAll = savedCategories.isEmpty()
                )
            } else {
                newState.copy(
                    items = listOf(Section("", categories.copyWithSelection())),
                    editableUserCategories = emptyList(),
                    isSearching = true,
                    searchCriteria = query,
                    canSelectAll = savedCategories.isEmpty()
                )
            }
        }
    }

    /**
     * Checks run in order and the first match ends the tap. The favorites check applies only when
     * following, but the own-quotes and collection checks also block unfollowing. For example, a
     * valid-id collection with 0 quotes posts "empty_collection" and leaves the selection
     * unchanged.
     */
    private fun launchCategoryToggle(category: Category) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {

                if (category.isFavorites() && savedCategories.none { it.id == category.id } && FavoriteQuoteManager.getFavoritesSize() == 0) {
                    _state.update {
                        it.copy(action = UiAction("empty_favorites"))
                    }
                    return@withContext
                }

                if (category.isOwn() && OwnQuotesManager.countQuotes() == 0) {
                    _state.update {
                        it.copy(action = UiAction("empty_own"))
                    }
                    return@withContext
                }

                if (category.hasValidId()) {
                    // A null name is counted as an empty string.
                    val totalQuotes = CollectionCategoryUtils.countCollectionQuotes(category.name ?: "")
                    if (totalQuotes == 0) {
                        _state.update {
                            it.copy(action = UiAction("empty_collection"))
                        }
                        return@withContext
                    }
                }

                // These premium rules read isSelected from the tapped item, not from
                // savedCategories, so they depend on the item having been marked by
                // copyWithSelection.
                if (category.isPastQuotes() && !category.isSelected && !SettingsManager.isPremium()) {
                    _state.update {
                        it.copy(action = UiAction("require_premium"))
                    }
                } else if (!category.isSelected && !category.isFavoritesOrOwn() && !SettingsManager.isPremium()
                    && !category.isFree && !ContentManager.isFreeContentCountry()
                ) {
                    _state.update {
                        it.copy(action = UiAction("require_premium"))
                    }
                } else {
                    // Membership is decided by id. Unfollowing drops every saved entry with that
                    // id, and following appends the tapped object as it is.
                    val idsSelected = savedCategories.map { it.id }

                    val newCategories = if (idsSelected.contains(category.id)) {
                        logUnfollowedCategory(category)
                        savedCategories.filter { it.id != category.id }
                    } else {
                        logFollowedCategory(category)
                        savedCategories + category
                    }

                    saveCategories(newCategories)
                    // Needed because savedCategories changed and the marks in state are derived
                    // from it.
                    refreshState()
                }
            }
        }
    }

    /**
     * While searching, the current result sections are kept and only re-marked; otherwise they are
     * rebuilt from sections. isSearching and searchCriteria are left unchanged.
     */
    private fun refreshState() {
        _state.update {
            val idsSelected = savedCategories.map { category -> category.id }.toSet()
            val refreshedItems = if (it.isSearching) it.items else sections
            val updatedItems = refreshedItems.map { section ->
                CollectionCategoryUtils.mergeCategories(section.copy(categories = section.categories.copyWithSelection()), savedCategories)
            }
            it.copy(
                items = updatedItems,
                editableUserCategories = followedCategories.map { category ->
                    category.copy(isSelected = category.id in idsSelected)
                },
                canSelectAll = savedCategories.isEmpty()
            )
        }
    }

    /**
     * A follow posts three analytics events; an unfollow posts one.
     */
    private fun logFollowedCategory(category: Category) {
        AnalyticsManager2.registerAction(
            "Followed Categories Screen - Category Followed", mapOf(
                "Origin" to "Followed Categories Screen",
                "Category" to category.id
            )
        )
        AnalyticsManager2.registerActionPair(
            "Category Touched", "Category" to category.id,
        )

        AnalyticsManager2.registerActionPair(
            "Selected Category", "Category" to category.id,
        )
    }

    private fun logUnfollowedCategory(category: Category) {
        AnalyticsManager2.registerAction(
            "Followed Categories Screen - Category Unfollowed", mapOf(
                "Origin" to "Followed Categories Screen",
                "Category" to category.id
            )
        )
    }

    /**
     * emit can suspend, so it runs in a coroutine and the caller returns at once.
     */
    fun search(text: String) {
        viewModelScope.launch {
            searchCriteria.emit(text)
        }
    }

    /**
     * Saved categories win. If none are saved, it returns the section categories whose id contains
     * "quotes", with duplicate ids removed.
     */
    fun getQuoteCategories(): List<Category> {
        if (savedCategories.isNotEmpty())
            return savedCategories

        val categories = sections.flatMap { it.categories }.distinctBy { it.id }
        return categories.filter{ it.id.contains("quotes") }
    }

    /**
     * Clears only the pending action so that it is handled once; search text and results stay.
     */
    fun resetSearch() {
        _state.update { it.copy(action = null) }
    }

    /**
     * Writes to the handle, so the next read of savedCategories returns this list.
     */
    fun saveCategories(value: List<Category>) {
        savedStateHandle[IntentKeys.EXTRA_CATEGORIES] = value.toArrayList()
    }

    /**
     * The event is logged before the premium check, so it is recorded even when the follow is
     * blocked.
     */
    fun followSection(section: Section) {
        AnalyticsManager2.registerAction(
            "Followed Categories Screen - Category Section Followed", mapOf(
                "Section" to section.name
            )
        )

        if (SettingsManager.isPremium()) {
            // Existing entries come first and keep their place: saved [a, b] plus section [b, c]
            // gives [a, b, c].
            var updatedCategories = savedCategories + section.categories
            updatedCategories = updatedCategories.distinctBy { it.id }
            saveCategories(updatedCategories)
            refreshState()
        } else {
            _state.update { it.copy(action = UiAction("require_premium")) }
        }
    }

    /**
     * The result shows up only through state, as an action or a new selection, after the
     * background checks finish.
     */
    fun onCategoryClicked(categoryMixItem: Category) {
        launchCategoryToggle(categoryMixItem)
    }
}

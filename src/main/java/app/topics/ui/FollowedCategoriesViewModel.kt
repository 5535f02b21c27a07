/*
 * Holds the screen state for choosing followed categories; the followed list itself lives in the
 * SavedStateHandle under EXTRA_CATEGORIES and is reread on every access. Init loads the category
 * filter, then sections and categories concurrently, and each setter calls refreshState to rebuild
 * the exposed state from those fields plus the followed list. Typed search text goes through a
 * shared flow, is debounced and handed to applyState. Following a whole section needs premium;
 * otherwise a paywall source is put in state until resetState clears it.
 */
package app.topics.ui

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.content.CategoryIds
import app.util.IntentExtras
import app.util.toSavedList
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.muted.CategoryFilter
import com.velmerel.model.Category
import sections.CategorySection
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
import reminders.widget.PaywallSource

class FollowedCategoriesViewModel(
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * All changes go through update on this flow; state is its read-only view.
     */
    private val _state = MutableStateFlow(CategoryScreenState())
    val state: StateFlow<CategoryScreenState> = _state
    /**
     * Loaded data, kept apart from the displayed state so it can be re-derived after search or
     * follow changes.
     */
    private var sections: List<CategorySection> = emptyList()
    private var categories: List<Category> = emptyList()
    /**
     * No replay or buffer, so text emitted before init starts collecting is dropped.
     */
    private val searchChannel: MutableSharedFlow<String> = MutableSharedFlow<String>()
    /**
     * Empty until init replaces it; while empty, filterSection and visibleSelectedIds do nothing.
     */
    private var categoryFilter: CategoryFilter = CategoryFilter(emptyList())
    val categoryExtras: List<Category>
        get() = savedStateHandle.get<List<Category>>(IntentExtras.EXTRA_CATEGORIES) ?: emptyList<Category>()
    /**
     * A non-empty followed list wins; otherwise section categories are deduplicated by id, keeping
     * the first occurrence, and then limited to selectable ids.
     */
    val selectableCategories: List<Category>
        get() {
            val explicit = categoryExtras
            if (explicit.isNotEmpty()) return explicit
            return sections
                .flatMap { it.categories }
                .distinctBy { it.id }
                .filter { CategoryIds.isSelectable(it.id) }
        }

    fun resetState() {
        _state.update { it.copy(paywallSource = null as PaywallSource?) }
    }

    private fun refreshState() {
        _state.update { currentState ->
            val extrasIds = categoryExtras.map(Category::id).toSet()
            currentState.copy(
                sections =
                    (
                        if (currentState.isLoaded) {
                            currentState.sections
                        } else {
                            sections
                        }
                    )
                        .map { section ->
                            section
                                .filterSectionByCategories(categories = categoryExtras)
                                .filterSection()
                        },
                categories =
                    categories.map { category ->
                        category.copy(isSelected = category.id in extrasIds)
                    },
                noFollowed = categoryExtras.isEmpty(),
                selectedIds = visibleSelectedIds(),
            )
        }
    }

    /**
     * Returns the ids of section categories that the filter excludes, or an empty set while no
     * filter is loaded.
     */
    private fun visibleSelectedIds(): Set<String> {
        if (categoryFilter.isEmpty()) return emptySet()
        return sections
            .flatMap { it.categories }
            .map(Category::id)
            .filter { categoryFilter.excludes(it) }
            .toSet()
    }

    private fun trackFollow(category: Category) {
        AnalyticsManager.trackEvent(
            "Followed Categories Screen - Category Followed",
            mapOf(
                "Origin" to "Followed Categories Screen",
                "Category" to category.id,
            ),
        )
        AnalyticsManager.trackEventWithParam("Category Touched", "Category" to category.id)
        AnalyticsManager.trackEventWithParam("Selected Category", "Category" to category.id)
    }

    private fun trackUnfollow(category: Category) {
        AnalyticsManager.trackEvent(
            "Followed Categories Screen - Category Unfollowed",
            mapOf(
                "Origin" to "Followed Categories Screen",
                "Category" to category.id,
            ),
        )
    }

    private fun setCategories(categories: List<Category>) {
        this.categories = categories
        refreshState()
    }

    private fun setSections(sections: List<CategorySection>) {
        this.sections = sections
        refreshState()
    }

    /**
     * Removes a category only if it is unselected and excluded, e.g. an excluded unfollowed
     * category disappears but an excluded followed one stays.
     */
    private fun CategorySection.filterSection(): CategorySection {
        if (categoryFilter.isEmpty()) return this
        return copy(
            categories =
                this
                    .categories
                    .filterNot { category ->
                        !category.isSelected && categoryFilter.excludes(category.id)
                    },
        )
    }

    /**
     * Joins editable section categories with all loaded ones, keeps the first entry per id so
     * section copies win, and drops excluded ones unless they are followed.
     */
    private fun searchEditableCategories(value: String): List<Category> {
        val categories =
            sections
                .flatMap { it.categories }
                .filter { it.isEditable }
                .plus(this.categories)
                .distinctBy { it.id }
                .filterNot { category ->
                    categoryFilter.excludes(category.id) &&
                        category.id !in categoryExtras.map(Category::id).toSet()
                }
        return if (value.isNotEmpty()) {
            // Case-insensitive substring match on the title, with a null title treated as empty,
            // so "spo" matches "Sports".
            categories.filter { category -> (category.title ?: "").contains(value, true) }
        } else {
            categories
        }
    }

    /**
     * Compares only ids, so a copy with other fields different is still
     * marked followed.
     */
    private fun List<Category>.markFollowed(): List<Category> =
        map { category ->
            category.copy(isSelected = categoryExtras.any { it.id == category.id })
        }

    /**
     * An empty query rebuilds the full section view like refreshState, but without the isLoaded
     * branch or selectedIds; any other query shows one untitled section of results and empties the
     * categories list.
     */
    private fun applyState(
        value: String,
        newCategories: List<Category>,
    ) {
        val extrasIds = categoryExtras.map(Category::id).toSet()
        _state.update { currentState ->
            if (value.isEmpty()) {
                currentState.copy(
                    sections =
                        sections
                            .map { section ->
                                section
                                    .filterSectionByCategories(categories = categoryExtras)
                                    .filterSection()
                            },
                    categories =
                        categories.map { category ->
                            category.copy(isSelected = category.id in extrasIds)
                        },
                    query = value,
                    noFollowed = categoryExtras.isEmpty(),
                )
            } else {
                currentState.copy(
                    sections = listOf(CategorySection("", newCategories.markFollowed())),
                    categories = emptyList(),
                    query = value,
                    noFollowed = categoryExtras.isEmpty(),
                )
            }
        }
    }

    private fun followCategory(category: Category) {
        viewModelScope.launch { followCategoryRequest(category, this@FollowedCategoriesViewModel) }
    }

    fun onCategoryMixClick(categoryMixItem: Category) {
        followCategory(categoryMixItem)
    }

    fun onSearchTextChanged(text: String) {
        // Launched because emit suspends until the collector in init has received the value.
        viewModelScope.launch { searchChannel.emit(text) }
    }

    fun onSectionFollowed(section: CategorySection) {
        AnalyticsManager.trackEvent(
            "Followed Categories Screen - Category Section Followed",
            mapOf("Section" to section.id),
        )
        // The analytics event above is sent whether or not the user is premium.
        if (SettingsManager.isPremium()) {
            // Existing followed entries come first, so distinctBy keeps them over the section's
            // copies.
            val new = (categoryExtras + section.categories).distinctBy { it.id }
            saveCategoryExtras(new)
            refreshState()
        } else {
            _state.update { it.copy(paywallSource = PaywallSource(type = "require_premium")) }
        }
    }

    /**
     * Does not refresh state itself, so callers call refreshState afterwards.
     */
    fun saveCategoryExtras(value: List<Category>) {
        savedStateHandle[IntentExtras.EXTRA_CATEGORIES] = value.toSavedList()
    }

    init {
        viewModelScope.launch {
            // The filter is loaded before sections so that the first refresh already applies it.
            categoryFilter = withContext(Dispatchers.IO) { loadCategoryFilter() }
            val deferredSections = async { loadSections() }
            val deferredCategories = async { loadCategories() }
            // Sections are set before categories, which causes two refreshes, the second with both
            // lists present.
            setSections(deferredSections.await())
            setCategories(deferredCategories.await())
            // Started as a child coroutine because the collect below suspends for as long as the
            // scope lives.
            launch { collectSearch() }
            // Every raw text goes to searchInput first, but only text left unchanged for 300 ms is
            // searched, so typing "s", "sp", "spo" quickly searches only "spo".
            searchChannel
                .onEach { searchInput(value = it) }
                .debounce(300L)
                .map { query -> query to searchEditableCategories(query) }
                .onEach { (query, found) -> applyState(query, found) }
                .collect()
        }
    }
}

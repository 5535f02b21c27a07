/*
 * Backs a category picker screen: it loads sections and categories from ContentManager on the IO
 * dispatcher, keeps the chosen categories in the SavedStateHandle under
 * IntentKeys.EXTRA_CATEGORIES, and publishes a CategoryPickerUiState through a read-only
 * StateFlow. Every change (toggling a category or section, reset, search) first writes the whole
 * selection list and then rebuilds the state from the cached sections and categories, so the saved
 * list decides which items show as selected. Search text goes through a shared flow; it is copied
 * into the state at once and filtered only after a debounce. Blocked actions, such as an empty
 * favorites list or missing premium, are reported as a one-off event in the state, which
 * clearSearch sets back to null.
 */
package app.category.picker

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.util.IntentKeys
import app.common.util.toArrayList
import app.content.Section
import app.content.isCollections
import app.content.isFavorites
import app.content.isOwn
import app.collections.CollectionsManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.FavoriteQuoteManager
import com.velmerel.managers.OwnQuotesManager
import com.velmerel.managers.SettingsManager
import com.velmerel.model.Category
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CategoryPickerViewModel(
    private val savedState: SavedStateHandle,
) : ViewModel() {

    private val uiState = MutableStateFlow(CategoryPickerUiState())

    val state: StateFlow<CategoryPickerUiState> = uiState

    /**
     * Created with no replay and no buffer, so a value emitted while no collector is active is
     * dropped, and emit suspends until the collector takes it; this is why callers emit from a
     * launched coroutine.
     */
    private val searchChannel = MutableSharedFlow<String>()

    /**
     * Cached results of the last load; filtering, reset and search rebuilds read these even while
     * uiState shows a search-result section.
     */
    private var sections: List<Section> = emptyList()
    private var categories: List<Category> = emptyList()

    init {
        viewModelScope.launch {

            // Both loads run at the same time, but sections are assigned before categories, and
            // each assign calls refreshState, so the state is rebuilt twice per load.
            val sectionsLoad = async { fetchDefaultsBody() }
            val categoriesLoad = async { fetchCategoriesBody() }
            assignSections(sectionsLoad.await())
            assignCategories(categoriesLoad.await())

            // Reload the content whenever premium becomes active
            launch {
                // Collected in a child coroutine so the search pipeline below starts without
                // waiting for this collection to end; only a true value reloads, and losing
                // premium keeps the cached content.
                SettingsManager.getPremiumStateFlow().collect {
                    if (it) {
                        val sectionsLoad = async { fetchDefaultsBody() }
                        val categoriesLoad = async { fetchCategoriesBody() }
                        assignSections(sectionsLoad.await())
                        assignCategories(categoriesLoad.await())
                    }
                }
            }

            // Queries that arrive before the state reports isLoaded are dropped, not deferred. The
            // text reaches searchText before the debounce so the field updates at once; typing
            // "lo" and then "love" within 300 ms filters only once, for "love".
            searchChannel
                .filter { isStateLoaded() }
                .onEach {
                    uiState.update { state -> state.copy(searchText = it) }
                }
                .debounce(300)
                .map { it to filterCategories(it) }
                .onEach { (text, list) -> applySearchQuery(text, list) }
                .collect()
        }
    }

    private suspend fun fetchCategoriesBody(): List<Category> = withContext(Dispatchers.IO) {
        ContentManager.getCategories()
    }

    private suspend fun fetchDefaultsBody(): List<Section> = withContext(Dispatchers.IO) {
        ContentManager.getCategorySections()
    }

    /**
     * Recomputes isSelected by id from the saved list. While loaded it marks the sections
     * currently shown, which may be a search result, rather than the cached ones, so a toggle
     * during a search keeps the filtered view.
     */
    private fun refreshState() {
        uiState.update {
            val selected = getSelectedCategories().map { category -> category.id }.toSet()
            val updatedCategories = categories.map { category ->
                category.copy(isSelected = category.id in selected)
            }
            val markedSections = if (it.isLoaded) {
                it.sections.map { it.withSelection(getSelectedCategories()) }
            } else {
                sections.map { it.withSelection(getSelectedCategories()) }
            }
            it.copy(
                sections = markedSections,
                categories = updatedCategories,
                noneSelected = getSelectedCategories().isEmpty()
            )
        }
    }

    /**
     * Returns true and posts a require_premium event only when the user is not premium, the
     * country is not free, and some item is not free; the scan stops at the first such item, and
     * an empty list returns false.
     */
    private fun requiresPremium(list: List<Category>): Boolean {
        if (SettingsManager.isPremium()) return false
        if (ContentManager.isFreeContentCountry()) return false
        list.forEach {
            if (!it.isFree) {
                uiState.update { s ->
                    s.copy(event = CategoryPickerIntent(type = "require_premium"))
                }
                return true
            }
        }
        return false
    }

    private fun assignCategories(list: List<Category>) {
        categories = list
        refreshState()
    }

    /**
     * The sections are written into uiState before refreshState, because once loaded refreshState
     * marks only the sections already in the state and would otherwise keep the old ones.
     */
    private fun assignSections(list: List<Section>) {
        sections = list
        uiState.update { it.copy(sections = list.map { section -> section.withSelection(getSelectedCategories()) }) }
        refreshState()
    }

    private fun isStateLoaded(): Boolean {
        return uiState.value.isLoaded
    }

    fun toggleCategory(categoryMixItem: Category) {
        toggleCategoryAsync(categoryMixItem)
    }

    /**
     * Works as select-all or clear-all. With nothing selected, it saves every editable section
     * category plus all categories, deduplicated by id with the section copy kept first. If any of
     * them needs premium, nothing is saved and the state is not refreshed.
     */
    fun resetCategories() {
        if (getSelectedCategories().isEmpty()) {
            val alreadySelected = sections.flatMap { it.categories }.filter {
                it.isEditable
            }
            val all = alreadySelected.plus(categories).distinctBy { it.id }
            if (requiresPremium(all)) return
            saveSelection(all)
        } else {
            saveSelection(listOf())
        }
        refreshState()
    }

    fun submitSearch(text: String) {
        viewModelScope.launch {
            searchChannel.emit(text)
        }
    }

    /**
     * Only adds; an already selected category keeps its saved entry because distinctBy keeps the
     * first copy by id. The whole section is refused if any category in it needs premium.
     */
    fun toggleSection(section: Section) {
        if (requiresPremium(section.categories)) return
        val list = getSelectedCategories().plus(section.categories).distinctBy { it.id }
        saveSelection(list)
        refreshState()
    }

    /**
     * Replaces the stored selection rather than merging it, so callers pass the complete list and
     * call refreshState afterwards.
     */
    fun saveSelection(value: List<Category>) {
        savedState[IntentKeys.EXTRA_CATEGORIES] = value.toArrayList()
    }

    /**
     * Unlike refreshState, this rebuilds from the cached sections, so a search-result section is
     * replaced by the full list.
     */
    fun resetSearch() {
        val selectedIds = getSelectedCategories().map { it.id }.toSet()
        val updatedCategories =
            categories.map { it.copy(isSelected = it.id in selectedIds) }
        uiState.update {
            it.copy(
                sections = sections.map { section -> section.withSelection(getSelectedCategories()) },
                categories = updatedCategories,
                isSearching = false,
                searchText = "",
                noneSelected = getSelectedCategories().isEmpty()
            )
        }

    }

    /**
     * When nothing is selected, falls back to the section categories whose id contains "quotes",
     * deduplicated by id; the result is empty if none match.
     */
    fun getQuoteCategories(): List<Category> {
        var categories = getSelectedCategories()

        if (categories.isEmpty()) {
            var default = sections.flatMap { it.categories }.distinctBy { it.id }
            default = default.filter { it.id.contains("quotes") }
            categories = default
        }

        return categories
    }

    fun clearSearch() {
        uiState.update { it.copy(event = null) }
    }

    /**
     * An absent key yields an empty list, which the callers treat as "none selected".
     */
    fun getSelectedCategories(): List<Category> {
        return savedState[IntentKeys.EXTRA_CATEGORIES] ?: listOf()
    }

    /**
     * The empty query, once debounced, makes applySearchQuery restore the cached sections; it is
     * dropped like any query if the state is not loaded yet.
     */
    fun restoreDefaults() {
        viewModelScope.launch {
            uiState.update { it.copy(isSearching = true) }
            searchChannel.emit("")
        }
    }

    /**
     * The checks run in order and the first failure posts its event and stops. The favorites check
     * applies only when adding, so an empty favorites entry that is already selected can still be
     * removed; the own-quotes check applies both ways. A missing title or collection counts as
     * zero quotes.
     */
    private fun toggleCategoryAsync(category: Category) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                if (category.isFavorites() && getSelectedCategories().none { it.id == category.id } && FavoriteQuoteManager.getFavoritesSize() == 0) {
                    uiState.update {
                        it.copy(event = CategoryPickerIntent(type = "empty_favorites"))
                    }
                    return@withContext
                }
                if (category.isOwn() && OwnQuotesManager.countQuotes() == 0) {
                    uiState.update {
                        it.copy(event = CategoryPickerIntent(type = "empty_own"))
                    }
                    return@withContext
                }
                if (category.isCollections) {
                    val collection = category.title ?: ""
                    val quoteCount = requestQuoteCount(collection)

                    if (quoteCount == 0) {
                        uiState.update {
                            it.copy(event = CategoryPickerIntent(type = "empty_collection"))
                        }
                        return@withContext
                    }

                }

                if (!SettingsManager.isPremium() &&
                    !category.isFree &&
                    !ContentManager.isFreeContentCountry()
                ) {
                    uiState.update { it.copy(event = CategoryPickerIntent(type = "require_premium")) }

                    return@withContext
                }

                // The selection is written and the state rebuilt on Main: an id already saved is
                // removed, otherwise the category is appended.
                withContext(Dispatchers.Main) {
                    val currentSelectedIds = getSelectedCategories().map { it.id }
                    val updatedSelected =
                        if (category.id in currentSelectedIds) {
                            getSelectedCategories().filter { it.id != category.id }
                        } else getSelectedCategories().plus(category)
                    saveSelection(updatedSelected)
                    refreshState()
                }
            }
        }
    }

    /**
     * Candidates are editable section categories followed by all categories, deduplicated by id.
     * An empty query returns them all; a null title counts as "" and so never matches a non-empty
     * query, and matching ignores case, so "LOVE" finds "Love".
     */
    private fun filterCategories(query: String): List<Category> {
        val candidates = sections.flatMap { it.categories }.filter { it.isEditable }
            .plus(categories).distinctBy { it.id }
        return if (query.isEmpty()) candidates
        else candidates.filter {
            (it.title ?: "").contains(query, ignoreCase = true)
        }
    }

    /**
     * Empty text restores the cached sections; otherwise the results are shown as a single section
     * with an empty title, with their selection marked.
     */
    private fun applySearchQuery(text: String, list: List<Category>) {
        val selected = getSelectedCategories().map { it.id }.toSet()
        val updatedCategories = categories.map { it.copy(isSelected = it.id in selected) }
        uiState.update {
            if (text.isEmpty()) {
                it.copy(
                    sections = sections.map { it.withSelection(getSelectedCategories()) },
                    categories = updatedCategories,
                    searchText = text,
                    noneSelected = getSelectedCategories().isEmpty()
                )
            } else {
                it.copy(
                    sections = listOf(
                        Section("", markSelected(list))
                    ),
                    categories = updatedCategories, searchText = text,
                    noneSelected = getSelectedCategories().isEmpty()
                )
            }
        }
    }

    // Selection is matched on the id only, as everywhere else
    private fun markSelected(list: List<Category>): List<Category> {
        return list.map { category ->
            category.copy(isSelected = getSelectedCategories().any { it.id == category.id })
        }
    }

    /**
     * A missing collection or a null quote list gives 0, which the caller treats as an empty
     * collection.
     */
    private suspend fun requestQuoteCount(collectionTitle: String): Int {
        return withContext(Dispatchers.Default) {
            CollectionsManager.getCollectionByName(collectionTitle)
        }?.quotes()?.size ?: 0
    }
}

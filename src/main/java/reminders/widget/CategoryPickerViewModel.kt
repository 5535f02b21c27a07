/*
 * Keeps the state for a category picker screen: it loads category sections and extra categories
 * from ContentManager, stores the user's chosen categories in the SavedStateHandle, and publishes
 * a CategoryPickerUiState built from both. Every selection change goes through
 * saveSelectedCategories and then refreshSections, which recomputes the selection marks from
 * savedCategories. Search text goes through a shared flow that is filtered by search mode,
 * debounced, and turned into a single results section. Premium checks guard any selection that
 * would add non-free categories, and they set a paywall source instead of saving.
 */
package reminders.widget

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.content.CategoryIds
import app.util.CategoryExtrasCodec
import app.util.IntentExtras
import catalog.CategoryFilters
import catalog.CategorySection
import com.velmerel.managers.ContentManager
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
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * Single source of UI state; every method below writes through update, so changes from the
     * search collector and from user actions are each applied atomically.
     */
    private val state = MutableStateFlow(CategoryPickerUiState())

    val uiState: StateFlow<CategoryPickerUiState> = state

    /**
     * Full section list as loaded, after the flashcards filter. During search the UI state's
     * sections may hold search results instead, so a refresh outside search rebuilds from this
     * copy.
     */
    private var sections: List<CategorySection> = emptyList()
    private var extraCategories: List<Category> = emptyList()

    /**
     * True only when the EXTRA_FROM extra equals "flashcards"; it decides whether filterSections
     * drops excluded categories.
     */
    private val fromFlashcards =
        savedStateHandle.get<String>(IntentExtras.EXTRA_FROM) == "flashcards"

    /**
     * Carries raw search input from sendSearchText and requestRefresh to the collector started in
     * init.
     */
    private val searchText = MutableSharedFlow<String>()

    init {
        state.update {
            it.copy(
                fromFlashcards = fromFlashcards,
                isEmpty = savedCategories().isEmpty()
            )
        }
        // Sections and extras load at the same time. Sections are assigned first, and each setter
        // calls refreshSections, so the UI fills in as each result arrives.
        viewModelScope.launch {
            val sectionsDeferred = async {
                filterSections(ContentManager.allCategories())
            }
            val extrasDeferred = async {
                ContentManager.extraCategories()
            }
            setSections(sectionsDeferred.await())
            setExtraCategories(extrasDeferred.await())

            // The query field below updates on every keystroke before debounce, while results are
            // computed only after input has been quiet for 300 ms. Typing "ab" and then "abc"
            // within 300 ms filters only for "abc". The collect never returns while viewModelScope
            // is alive.
            launch {
                refreshSections()
            }
            // Search queries are only handled while the search mode is active
            searchText
                .filter { isSearching() }
                .onEach { text -> state.update { it.copy(query = text) } }
                .debounce(300L)
                .map { text -> text to filterCategoriesBySearch(text) }
                .onEach { (text, results) -> showSearchResults(text, results) }
                .collect()
        }
    }

    /**
     * Empties the stored selection; refreshSections then clears every isSelected mark and sets
     * noneSelected and isEmpty to true.
     */
    fun clearSelection() {
        saveSelectedCategories(emptyList())
        refreshSections()
    }

    fun mixCategory(categoryMixItem: Category) {
        launchCategoryMix(categoryMixItem)
    }

    /**
     * Search mode is switched on before the empty string is emitted, because otherwise the
     * isSearching filter would drop it. An empty query makes showSearchResults restore the full
     * sections.
     */
    fun requestRefresh() {
        viewModelScope.launch {
            state.update { it.copy(isSearchActive = true) }
            searchText.emit("")
        }
    }

    /**
     * Works as a toggle. With nothing saved, it selects every editable section category plus all
     * extras, deduplicated by id, unless requirePremium blocks it. With anything saved, it clears
     * the selection.
     */
    fun applySelection() {
        if (savedCategories().isEmpty()) {
            val selected = (sections.flatMap { it.categories }.filter { it.isEditable }
                .plus(extraCategories))
                .distinctBy { it.id }
            if (requirePremium(selected)) return
            saveSelectedCategories(selected)
        } else {
            saveSelectedCategories(emptyList())
        }
        refreshSections()
    }

    /**
     * Leaves search mode and restores the full section list from sections, re-marking selected
     * items, because during search the UI state's sections hold a single results section.
     */
    fun closeSearch() {
        val selectedIds = savedCategories().map { it.id }.toSet()
        val selectedExtras = extraCategories.map { category ->
            category.copy(isSelected = category.id in selectedIds)
        }
        state.update { current ->
            current.copy(
                sections = sections.map { withSelection(it, savedCategories()) },
                extraCategories = selectedExtras,
                isSearchActive = false,
                query = "",
                noneSelected = savedCategories().isEmpty()
            )
        }
    }

    /**
     * With no saved selection, falls back to every distinct category in the loaded sections whose
     * id CategoryIds.isAvailable accepts.
     */
    fun effectiveCategories(): List<Category> {
        return savedCategories().ifEmpty {
            sections.flatMap { it.categories }
                .distinctBy { it.id }
                .filter { CategoryIds.isAvailable(it.id) }
        }
    }

    fun dismissPaywall() {
        state.update { it.copy(paywallSource = null) }
    }

    /**
     * Outside the flashcards entry point the list passes through unchanged.
     */
    private fun filterSections(list: List<CategorySection>): List<CategorySection> {
        if (!fromFlashcards) return list
        return list.map { section ->
            section.copy(
                categories = section.categories.filterNot { CategoryFilters.isExcluded(it) }
            )
        }
    }

    private fun setSections(list: List<CategorySection>) {
        sections = list
        refreshSections()
    }

    private fun setExtraCategories(list: List<Category>) {
        extraCategories = list
        refreshSections()
    }

    /**
     * During search, the result section already in state is kept and only its selection marks are
     * refreshed; otherwise the sections are rebuilt from the stored full list.
     */
    private fun refreshSections() {
        state.update { current ->
            val selectedIds = savedCategories().map { it.id }.toSet()
            val selectedExtras = extraCategories.map { category ->
                category.copy(isSelected = category.id in selectedIds)
            }
            if (current.isSearchActive) {
                current.copy(
                    sections = current.sections.map { withSelection(it, savedCategories()) },
                    extraCategories = selectedExtras,
                    noneSelected = savedCategories().isEmpty(),
                    isEmpty = savedCategories().isEmpty()
                )
            } else {
                current.copy(
                    sections = sections.map { withSelection(it, savedCategories()) },
                    extraCategories = selectedExtras,
                    noneSelected = savedCategories().isEmpty(),
                    isEmpty = savedCategories().isEmpty()
                )
            }
        }
    }

    /**
     * Returns true and opens the paywall only when the user is not premium, the country is not a
     * free-content country, and at least one category is not free. An empty list never triggers
     * it.
     */
    private fun requirePremium(saved: List<Category>): Boolean {
        if (SettingsManager.isPremium()) return false

        if (ContentManager.isFreeContentCountry()) return false

        val mustBuy = saved.any { !it.isFree }
        if (mustBuy) {
            state.update { it.copy(paywallSource = PaywallSource(source = "require_premium")) }
            return true
        }
        return false
    }

    private fun isSearching(): Boolean {
        return state.value.isSearchActive
    }

    /**
     * Searches the same pool that applySelection uses: editable section categories plus extras,
     * deduplicated by id. Matching is a case-insensitive substring of the title, a null title
     * counts as empty, and empty text returns the whole pool.
     */
    private fun filterCategoriesBySearch(text: String): List<Category> {
        val currentCategories = (
            (sections.flatMap { it.categories }
                .filter { it.isEditable }) + extraCategories
            ).distinctBy { it.id }

        val currentResults = if (text.isEmpty()) {
            currentCategories
        } else {
            currentCategories.filter { category ->
                category.title.orEmpty().contains(text, ignoreCase = true)
            }
        }
        return currentResults
    }

    /**
     * Checks each category against savedCategories by id, reading the saved state again for every
     * item.
     */
    private fun markSelected(categories: List<Category>): List<Category> {
        return categories.map { category ->
            category.copy(isSelected = savedCategories().any { it.id == category.id })
        }
    }

    /**
     * An empty query shows the full sections again. Any other query replaces them with one untyped
     * section holding the marked results. Extras stay listed in both cases.
     */
    private fun showSearchResults(text: String, results: List<Category>) {
        val selectedIds = savedCategories().map { it.id }.toSet()
        val selectedExtras = extraCategories.map { category ->
            category.copy(isSelected = category.id in selectedIds)
        }
        state.update { current ->
            if (text.isEmpty()) {
                current.copy(
                    sections = sections.map { withSelection(it, savedCategories()) },
                    extraCategories = selectedExtras,
                    query = text,
                    noneSelected = savedCategories().isEmpty()
                )
            } else {
                current.copy(
                    sections = listOf(CategorySection(type = "", categories = markSelected(results))),
                    extraCategories = selectedExtras,
                    query = text,
                    noneSelected = savedCategories().isEmpty()
                )
            }
        }
    }

    /**
     * Runs the search on the IO dispatcher and counts the returned quotes; a null collection
     * counts as zero.
     */
    private suspend fun fetchQuoteCount(text: String): Int {
        val collection = withContext(Dispatchers.IO) {
            ContentManager.searchCollection(text)
        }
        val quotes = collection?.quotes() ?: emptyList()
        return quotes.size
    }

    /**
     * Selections are stored only in savedStateHandle, so callers follow this with refreshSections
     * to show them.
     */
    fun saveSelectedCategories(value: List<Category>) {
        savedStateHandle[IntentExtras.EXTRA_CATEGORIES] = CategoryExtrasCodec.encode(value)
    }

    fun savedCategories(): List<Category> {
        return savedStateHandle.get<List<Category>>(IntentExtras.EXTRA_CATEGORIES).orEmpty()
    }

    fun sendSearchText(text: String) {
        viewModelScope.launch {
            searchText.emit(text)
        }
    }

    /**
     * Passes the category id as the search text. The category is added only when that search
     * returns at least one quote.
     */
    private fun launchCategoryMix(categoryMixItem: Category) {
        viewModelScope.launch {
            if (fetchQuoteCount(categoryMixItem.id) > 0) {
                selectSection(
                    CategorySection(
                        type = "",
                        categories = listOf(categoryMixItem)
                    )
                )
            }
        }
    }

    /**
     * Adds the section's categories to the saved ones and keeps the first occurrence of each id,
     * so saved entries win over duplicates. For example, saved [a, b] plus section [b, c] gives
     * [a, b, c].
     */
    fun selectSection(section: CategorySection) {
        if (requirePremium(section.categories)) return
        val selected = (savedCategories() + section.categories)
            .distinctBy { it.id }
        saveSelectedCategories(selected)
        refreshSections()
    }
}

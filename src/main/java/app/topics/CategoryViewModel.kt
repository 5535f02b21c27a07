/*
 * Holds the category screen's state in one CategoryState flow, including a one-shot navigation
 * event wrapped in SingleEvent that stays pending until resetState clears it. Category sections
 * and featured categories load on creation and reload whenever the mute filter changes. Searches
 * run on the IO dispatcher, and request ids from the tracker make sure only the newest query's
 * results are stored. Tapping a category saves it in the SavedStateHandle, then an ordered chain
 * of type, premium and ad checks turns it into exactly one navigation event.
 */
package app.topics

import ads.AdsManager
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util.AppInstallChecker
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.ServiceLocator
import app.common.util.isPackageInstalled
import app.common.util.withLocale
import com.velmerel.managers.ContentManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.muted.CategoryFilter
import com.velmerel.managers.muted.MutedCategoriesManager
import com.velmerel.model.Category
import content.CategoryTypes
import content.CollectionType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import reminders.widget.SingleEvent
import tracking.TrackingSource

class CategoryViewModel(
    private val savedState: SavedStateHandle
) : ViewModel() {

    /**
     * The single source of truth for the screen; every public action changes it through update so
     * concurrent writers do not lose each other's fields.
     */
    private val state = MutableStateFlow(CategoryState())
    /**
     * Issues a new id per updateQuery call and is reset whenever the search is cleared or the
     * query text changes.
     */
    private val tracker = SearchTracker()
    /**
     * Last value passed to updateQuery; loadCategories re-runs it after a reload, and it stays
     * null until the first updateQuery call.
     */
    private var query: String? = null

    init {
        loadCategories()
        viewModelScope.launch {
            // The first emitted filter value is dropped, so only later filter changes trigger a
            // reload on top of the load just started.
            MutedCategoriesManager.instance.mutedFilterFlow()
                .drop(1)
                .collect {
                    loadCategories()
                }
        }
    }

    fun getStateFlow(): StateFlow<CategoryState> = state

    /**
     * Does nothing when no category has been saved yet.
     */
    fun openCategoryIfSelected() {
        val category = getSelectedCategory() ?: return
        sendEvent(CategoryRepository.OpenCategory(category))
    }

    fun openSelectedCategory() {
        if (getSelectedCategory() != null) {
            val category = getSelectedCategory()!!
            sendEvent(CategoryRepository.OpenCategory(category))
        }
    }

    fun trackCategoryTouched(
        context: Context,
        category: Category
    ) {
        // Both events send the same payload, with the current query lowercased so that, for
        // example, "Faith" and "faith" report the same text.
        AnalyticsManager.trackEvent(
            "Category Touched",
            mapOf(
                "Category" to category.id,
                "Text" to state.value.search.query.lowercase()
            )
        )
        AnalyticsManager.trackEvent(
            "Selected Category",
            mapOf(
                "Category" to category.id,
                "Text" to state.value.search.query.lowercase()
            )
        )
        routeCategory(category)
    }

    fun onBackPressed() {
        // Back first leaves search or suggestions mode; only from Default mode does it emit a
        // Reset event.
        when (state.value.mode) {
            CategoryMode.Search,
            CategoryMode.Suggestions -> {
                // The tracker is reset together with clearing the search state.
                tracker.reset()
                state.update {
                    it.copy(
                        mode = CategoryMode.Default,
                        search = SearchState.Empty
                    )
                }
            }

            CategoryMode.Default -> {
                state.update {
                    it.copy(event = reminders.widget.SingleEvent(CategoryRepository.Reset))
                }
            }
        }
    }

    fun onSearchBarTapped() {
        AnalyticsManager.trackEvent("Category Screen - Search Bar Tapped")
        val mode = if (listOf("vocabulary", "zalrovia").contains("motivation")) {
            CategoryMode.Search
        } else {
            CategoryMode.Suggestions
        }
        state.update { it.copy(mode = mode) }
    }

    fun onSearchQueryChanged(value: String) {
        tracker.reset()
        // Replaces the search with a fresh SearchState that holds only the new text; results
        // arrive later through updateQuery.
        state.update { it.copy(mode = CategoryMode.Search, search = SearchState(query = value)) }
    }

    fun onUnlockAllTapped() {
        state.update {
            it.copy(event = reminders.widget.SingleEvent(
                CategoryRepository.ShowPaywall(
                    TrackingSource("Category", "Categories - Unlock all")
                )
            ))
        }
    }

    fun openPaywall() {
        // Non-premium users get the paywall, while premium users are sent straight to the current
        // query.
        if (!SettingsManager.isPremium()) {
            sendEvent(CategoryRepository.ShowPaywall(TrackingSource("Category")))
        } else {
            sendEvent(CategoryRepository.OpenQuery(state.value.search.query))
        }
    }

    fun updateQuery(value: String) {
        query = value
        // For example, if a call for "a" is followed by one for "ab" and the "a" search finishes
        // last, its results are dropped and "ab"'s results stay.
        val requestId = tracker.nextRequestId()

        viewModelScope.launch {
            val results = withContext(Dispatchers.IO) {
                searchCategories(value)
            }
            // Ignore results of searches that were superseded by a newer query
            if (tracker.isLatest(requestId)) {
                state.update {
                    it.copy(search = it.search.copy(query = value, results = results))
                }
            }
        }
    }

    private fun searchCategories(query: String): List<Category> {
        val categories = ContentManager
            .searchCategories(query)
            .filterNot { it.id.startsWith("tag-") }
        return filterMutedCategories(categories, MutedCategoriesManager.instance.currentFilter())
    }

    private fun createLocalizedContext(): Context =
        ServiceLocator.context.withLocale(SettingsManager.getLanguage())

    private fun filterMutedCategories(
        categories: List<Category>,
        filter: CategoryFilter
    ): List<Category> {
        // An empty filter returns the input list as is, without scanning it.
        if (filter.isEmpty()) return categories

        return categories.filterNot { category ->
            filter.isMuted(category.id)
        }
    }

    fun loadCategories() {
        viewModelScope.launch {
            val newState = state.updateAndGet {
                // Sections and featured categories are fetched concurrently and both are awaited
                // before the new state is built.
                val covers = async {
                    ContentManager.getCategorySections()
                }
                val featured = async {
                    filterMutedCategories(
                        ContentManager.getFeaturedCategories(createLocalizedContext()),
                        MutedCategoriesManager.instance.currentFilter()
                    )
                }

                it.copy(
                    categories = covers.await(),
                    featured = featured.await()
                )
            }

            // After a reload in Search mode, the stored query is searched again so the results
            // reflect the current mute filter; if updateQuery was never called, there is nothing
            // to repeat.
            if (newState.mode == CategoryMode.Search) {
                query?.let {
                    val list = searchCategories(it)
                    state.update { it.copy(search = it.search.copy(results = list)) }
                }
            }
        }
    }

    fun loadCategoryMix() = viewModelScope.launch {
        AnalyticsManager.trackEvent("Category mix touched")
        val randomCategories = withContext(Dispatchers.IO) {
            ContentManager.getMixCategories()
        }
        state.update {
            it.copy(event = reminders.widget.SingleEvent(CategoryRepository.ShowMix(randomCategories)))
        }
    }

    fun preloadCategory(context: Context, category: Category, lang: String?) = viewModelScope.launch {
        withContext(Dispatchers.IO) {
            ContentManager.preloadCategory(category, lang)
        }
        routeCategory(category)
    }

    /**
     * The first matching branch wins, so the order matters; the category is saved before any event
     * is sent.
     */
    private fun routeCategory(category: Category) {
        saveCategory(category)
        when {
            CategoryTypes.isCollections(category) ->
                sendEvent(CategoryRepository.OpenCollection(CollectionType.Collections))
            CategoryTypes.isFavorites(category) ->
                sendEvent(CategoryRepository.OpenCollection(CollectionType.Favorites))
            CategoryTypes.isOwn(category) ->
                sendEvent(CategoryRepository.OpenCollection(CollectionType.Own))
            // A gated category opens directly only for premium users or when it is free; otherwise
            // it falls through, and a non-free category for a non-premium user ends at the paywall
            // unless a later type check matches.
            CategoryTypes.isPremiumGated(category) && (SettingsManager.isPremium() || category.isFree) ->
                sendEvent(CategoryRepository.OpenPremiumCategory())
            CategoryTypes.isSpecialCategory(category) ->
                sendEvent(CategoryRepository.OpenSpecial())
            CategoryTypes.isPastQuotes(category) ->
                sendEvent(CategoryRepository.OpenCollection(CollectionType.PastQuotes))
            CategoryTypes.isCustomCategory(category) ->
                sendEvent(CategoryRepository.OpenCategory(category))
            // Premium users, or free categories while no ad is being shown, reach the category
            // itself.
            SettingsManager.isPremium() || (category.isFree && !AdsManager.isAdShown) -> {
                val settings = SettingsManager
                val hasAdShown = settings.isAdBibleCategoryShowed()
                if (!hasAdShown && shouldShowBiblePrompt(category)) {
                    // The flag is set before the event is sent, so this prompt replaces the
                    // category only once.
                    settings.setAdBibleCategoryShowed(true)
                    sendEvent(CategoryRepository.OpenApp("com.velmerel.biblewidgets"))
                } else {
                    sendEvent(CategoryRepository.OpenCategory(category))
                }
            }
            else -> {
                if (!category.isFree) {
                    sendEvent(CategoryRepository.ShowPaywall(TrackingSource("Category", null, category.id)))
                } else if (shouldShowBiblePrompt(category)) {
                    sendEvent(CategoryRepository.OpenApp("com.velmerel.biblewidgets"))
                } else {
                    val context = createLocalizedContext()
                    // Example: for a free category with id "daily-affirmations" whose target
                    // package is not installed, the app link is opened instead of the details.
                    if (!isPackageInstalled(context, "com.velmerel.iam") && category.id.contains("affirmations")) {
                        sendEvent(CategoryRepository.OpenApp("com.velmerel.iam"))
                    } else {
                        showCategoryDetails(category)
                    }
                }
            }
        }
    }

    private fun shouldShowBiblePrompt(category: Category): Boolean {
        val context = createLocalizedContext()
        // The prompt is skipped when the target package is installed or the language is not "en".
        if (isPackageInstalled(context, "com.velmerel.biblewidgets")) return false
        if (SettingsManager.getLanguage() != "en") return false

        val categories = mapOf(
            "motivation" to listOf("bible", "devotional", "faith", "bless", "god"),
            "iam" to listOf("practice-christianity", "faith")
        )
        // Only the list under "motivation" is read, so with language "en" and the package missing,
        // id "faith" returns true and "practice-christianity" returns false.
        val list = categories["motivation"] ?: return false
        return list.contains(category.id)
    }

    private fun saveCategory(category: Category) {
        // This writes to the same key that getSelectedCategory reads.
        savedState["category"] = category
    }

    private fun showCategoryDetails(category: Category) {
        saveCategory(category)
        sendEvent(
            CategoryRepository.ShowCategoryDetails(
                TrackingSource("Category", null, getSelectedCategory()?.id)
            )
        )
    }

    private fun getSelectedCategory(): Category? = savedState["category"]

    fun refresh() {
        loadCategories()
    }

    fun resetState() {
        state.update { it.copy(event = null) }
    }

    private fun sendEvent(event: CategoryRepository) {
        // Any event that has not yet been consumed is overwritten.
        state.update { it.copy(event = reminders.widget.SingleEvent(event)) }
    }
}

/*
 * Drives a quote screen for one category or one search word. It reads the category, optional
 * search word and optional selected quote from the SavedStateHandle, builds the quote list off the
 * main thread and hands it to voicePlayer. It then mirrors voicePlayer.feedState into the
 * EvnoNixState flow the UI observes. Follow state, favorite flags and one-shot share events are
 * written into that same flow through copy-updates. Playback checks compare AssistantManager's
 * state with playingIndex. Any member that touches category throws when the category extra is
 * missing.
 */
package app.evnonix

import android.app.Activity
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.FavoriteQuoteManager
import com.velmerel.managers.IntentHelper
import com.velmerel.managers.addQuote
import com.velmerel.managers.removeQuote
import com.velmerel.managers.Analytics as EventTracker
import com.velmerel.managers.LanguageManager
import com.velmerel.managers.PastQuotesManager
import com.velmerel.managers.QuoteActionsManager
import com.velmerel.managers.QuoteListRepository as QuotesManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.ThemeManager
import com.velmerel.managers.assistant.AssistantManager
import com.velmerel.model.Category
import com.velmerel.model.UserQuote
import com.velmerel.voices.VoiceDownloadWorker
import app.content.QuoteCategory
import app.content.isReframeThoughts as isAssistantSupported
import reminders.widget.UiEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.flags.RemoteConfig
import app.flags.RemoteConfigKey
import flags.FlagUpdates
import app.flags.FeatureFlag
import app.flags.FeatureFlags
import app.feed2.FeedCoordinator as QuoteFeed
import app.quotes.QuoteDecorator as QuoteFilter
import app.feed2.QuotePageState as QuotePage
import app.feed2.FeedEvnoNix as QuotePages
import decorators.SelectedQuoteDecorator
import app.util.IntentExtras
import app.common.util.lazyNone as fastLazy
import app.common.util.toArrayList
import app.common.util.getScreenSize
import app.common.util.logFailure
import app.share2.ShareCardParams
import app.share2.ShareCardRenderer
import theme.toBackgroundType
import app.quotes2.UserQuoteFilter

/**
 * Each accessor below reads the SavedStateHandle on every call instead of caching, so it returns
 * whatever the handle holds at that moment.
 */
class EvnoNixViewModel(
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {

    private val repository = fastLazy { QuotesManager }
    /**
     * Holds the job started by the latest reloadItems; it is cancelled before a new one is
     * assigned, so at most one is live.
     */
    private var loadJob: Job? = null
    /**
     * The screen's only state holder; every write goes through update with copy, so coroutines
     * changing different fields don't overwrite each other's changes.
     */
    private val state = MutableStateFlow(EvnoNixState())
    /**
     * Gets the built pages through initialize and publishes them through feedState, which the
     * first init coroutine copies into state.quotes.
     */
    private val voicePlayer = QuoteFeed()
    /**
     * requireNotNull throws IllegalArgumentException when the extra is absent, so the screen must
     * be opened with a category.
     */
    val category: Category
        get() = requireNotNull(savedStateHandle.get<Category>(IntentExtras.EXTRA_CATEGORY))

    val wordSearch: String?
        get() = savedStateHandle.get<String>(IntentExtras.EXTRA_WORD_SEARCH)

    val quote: UserQuote?
        get() = savedStateHandle.get<UserQuote>(IntentExtras.EXTRA_QUOTE)

    /**
     * Assistant index recorded by reloadItems; it stays -1 until reloadItems runs for an
     * assistant-supported category.
     */
    private var playingIndex = -1
    private var position = 0

    /**
     * Volatile because it is written by the collector on Dispatchers.IO and read by
     * downloadNearbyVoices on the caller's thread.
     */
    @Volatile
    private var ready = false

    private val currentLanguage: String
        get() = LanguageManager.getLanguage()

    /**
     * True only when all three hold: the category supports the assistant, the assistant is
     * playing, and its index equals playingIndex. With playingIndex 2 it is true when the
     * assistant plays index 2 and false when it plays index 3.
     */
    val isPlayingCurrent: Boolean
        get() {
            val assistantState = AssistantManager.state.value
            return category.isAssistantSupported() && assistantState.index == playingIndex && assistantState.isPlaying
        }

    fun getStateFlow(): StateFlow<EvnoNixState> = state

    init {
        // Re-reads the WordVoicePreload flag on every emission of flag updates, so ready tracks
        // remote changes for the ViewModel's whole life.
        viewModelScope.launch(Dispatchers.IO) {
            FlagUpdates.updates.collect { ready = FeatureFlags.isEnabled(FeatureFlag.WordVoicePreload) }
        }

        viewModelScope.launch {
            // The assistant index is sampled before the pages are built, so reloadItems gets the
            // index from when the screen opened.
            val assistantState = AssistantManager.state.value
            val pages = withContext(Dispatchers.Default) {
                val word = wordSearch
                // A search word takes priority: when EXTRA_WORD_SEARCH is set, the category id
                // plays no part in choosing quotes.
                if (word != null) {
                    buildFilteredQuotes(word, quote)
                } else {
                    buildQuotes(category.id, quote)
                }
            }
            voicePlayer.initialize(ThemeManager.loadSelection(), pages)
            reloadItems(assistantState.index, pages)
            // Remote quotes are appended after initialize, so they come after the local pages; the
            // flag counts as false when unset.
            if (RemoteConfig.getBoolean(RemoteConfigKey.RemoteContentEvnoNix, false)) {
                voicePlayer.appendQuotes(QuotesManager.loadRemoteQuotes(category.id))
            }
            // collect suspends until viewModelScope is cancelled, so this coroutine keeps
            // mirroring the feed for the ViewModel's life.
            voicePlayer.feedState
                .onEach { items -> state.update { it.copy(quotes = items) } }
                .collect()
        }

        // Runs alongside the quote loading. isLoaded becomes true only here, which gates
        // refreshFollowState, and a null category name shows as an empty title.
        viewModelScope.launch {
            val categories = withContext(Dispatchers.IO) {
                CategoryManager.getOwnMixCategories().mapNotNull { id -> ContentManager.getCategoryBySlug(id) }
            }
            state.update {
                it.copy(
                    title = category.name ?: "",
                    isFavorited = categories.any { followed -> followed.id == category.id },
                    isLoaded = true,
                )
            }
        }
    }

    /**
     * Returns early until the initial follow state has loaded, so the toggle always starts from
     * the saved own mix.
     */
    fun refreshFollowState() {
        if (!state.value.isLoaded) {
            return
        }
        viewModelScope.launch {
            val categories = withContext(Dispatchers.IO) {
                CategoryManager.getOwnMixCategories().mapNotNull { id -> ContentManager.getCategoryBySlug(id) }
            }
            // Toggles whether the current category is followed
            val updated = if (categories.any { it.id == category.id }) {
                logCategoryUnfollowed(category)
                categories.filter { it.id != category.id }
            } else {
                logCategoryFollowed(category)
                categories + category
            }
            // The saved list is also what isFavorited is derived from. With followed [a, b] and
            // current category b, updated is [a] and isFavorited becomes false; with [a] it
            // becomes [a, b] and true.
            withContext(Dispatchers.Default) {
                CategoryManager.saveOwnMix(updated)
            }

            state.update {
                it.copy(isFavorited = updated.any { followed -> followed.id == category.id })
            }
        }
    }

    /**
     * Stores the pager position and passes the same number to voicePlayer.setItemsCount;
     * resetAndReload calls this with 0 before reinitializing.
     */
    fun setPosition(newPosition: Int) {
        position = newPosition
        voicePlayer.setItemsCount(newPosition)
    }

    /**
     * Returns early for categories without assistant support, leaving playingIndex unchanged.
     * Otherwise it cancels the earlier job and records the given assistant index.
     */
    private fun reloadItems(
        initialPosition: Int,
        pages: List<UserQuote>
    ) {
        if (!category.isAssistantSupported()) {
            return
        }
        loadJob?.cancel()
        playingIndex = initialPosition
        loadJob = viewModelScope.launch {
        }
    }

    /**
     * Favorites and own-quote categories ignore this call. Otherwise the favorite state is flipped
     * on IO and the result is patched into every page whose quote id matches.
     */
    fun saveQuote(quoteUi: QuotePage) {
        if (category.id in listOf(QuoteCategory.Favorites.slug, QuoteCategory.Own.slug)) {
            return
        }
        viewModelScope.launch {
            val isFavorite = withContext(Dispatchers.IO) {
                if (FavoriteQuoteManager.isFavorite(quoteUi.quote)) {
                    removeQuote(quoteUi.quote)
                    false
                } else {
                    addQuote(quoteUi.quote)
                    true
                }
            }
            state.update {
                it.copy(quotes = it.quotes.map { page ->
                    if (page.quote.id == quoteUi.quote.id) page.copy(isFavorite = isFavorite) else page
                })
            }
        }
    }

    /**
     * The Activity is used for its screen size and for rendering; the result reaches the UI as a
     * ShareScreenshot event in state.
     */
    fun shareQuote(activity: Activity, quoteUi: QuotePage) {
        viewModelScope.launch {
            // The screen is shared as the quote's card in its theme; a failed render shares nothing.
            val params = ShareCardParams(activity.getScreenSize(), quoteUi.quote, quoteUi.theme, false)
            ShareCardRenderer.create(quoteUi.theme.toBackgroundType()).render(activity, params).logFailure()
                .onSuccess { sendEffect(EvnoNixAction.ShareScreenshot(it, quoteUi.theme, quoteUi.quote)) }
        }
    }

    /**
     * Stops the assistant only when it is playing this screen at playingIndex, so playback started
     * elsewhere keeps running.
     */
    fun stopAssistant() {
        if (isPlayingCurrent) {
            AssistantManager.stop()
        }
    }

    /**
     * Topics carries the current own-mix ids as one string from CategoryManager.
     */
    fun logCategoryFinished(quote: QuotePage) {
        EventTracker.logEvent(
            "Finished Category",
            mapOf(
                "Quote" to quote.quote.quote,
                "Quote Id" to quote.quote.id,
                "Category" to category.id,
                "Topics" to CategoryManager.getOwnMixIdsString(),
                "Origin" to "Mini Main",
            )
        )
    }

    fun downloadNearbyVoices(currentItem: QuotePage) {
        val items = state.value.quotes
        // Looks the page up by equality first, then by quote id, so a page copied with changed
        // flags still matches.
        val start = items.indexOf(currentItem).takeIf { it >= 0 }
            ?: items.indexOfFirst { it.quote.id == currentItem.quote.id }
        if (start < 0) {
            return
        }
        // Covers the current page and up to three after it: start 5 in 10 items gives 5..8, and
        // start 8 gives 8..9.
        val end = (start + 3).coerceAtMost(items.lastIndex)
        // As in the home feed, the first page preloads only when word voice preloading is on.
        if (start == 0 && !ready) {
            return
        }

        // The worker is enqueued with ServiceLocator.context, not a context from the caller.
        VoiceDownloadWorker.enqueue(
            ServiceLocator.context,
            items.slice(start..end).map { it.quote },
        )

    }

    /**
     * Repeats the init load but skips the remote-quote append and the feedState collector; it
     * relies on the collector started in init to carry the new feed into state.
     */
    fun resetAndReload() {
        viewModelScope.launch {
            val assistantState = AssistantManager.state.value
            val pages = withContext(Dispatchers.Default) {
                val word = wordSearch
                if (word != null) {
                    buildFilteredQuotes(word, quote)
                } else {
                    buildQuotes(category.id, quote)
                }
            }
            setPosition(0)
            voicePlayer.initialize(ThemeManager.loadSelection(), pages)
            reloadItems(assistantState.index, pages)
        }
    }

    /**
     * Runs the category's quotes through UserQuoteFilter and then SelectedQuoteDecorator; each
     * filter sees the previous one's output.
     */
    private fun buildQuotes(
        categoryId: String,
        quote: UserQuote?
    ): List<UserQuote> = applyFilter(
        categoryId,
        buildList {
            add(UserQuoteFilter())
            add(SelectedQuoteDecorator(quote))
        }
    ).quotes

    /**
     * Uses the same filter chain as buildQuotes, but over search results, and the search word
     * becomes the QuotePages title instead of the category name.
     */
    private fun buildFilteredQuotes(
        word: String,
        quote: UserQuote?
    ): List<UserQuote> {
        // Capped at the first 200 search results (of the current language's content), before the
        // filters.
        var quotes = QuotesManager
            .searchQuotes(word)
            .take(200)
            .toArrayList()
        val filters = buildList<QuoteFilter> {
            add(UserQuoteFilter())
            add(SelectedQuoteDecorator(quote))
        }
        for (filter in filters) {
            quotes = filter.decorate(quotes).toArrayList()
        }
        return QuotePages(word, quotes).quotes
    }

    fun toggleQuotePlaying(quoteUi: QuotePage) {
        // The new value is the negation of the tapped page's own flag, not the current state's,
        // and it is applied only to pages with the same quote id.
        val isPlaying = !quoteUi.isPlaying
        state.update {
            it.copy(quotes = it.quotes.map { page ->
                if (page.quote.id == quoteUi.quote.id) {
                    page.copy(isPlaying = isPlaying)
                } else {
                    page
                }
            })
        }

        viewModelScope.launch {
        }
    }

    fun playQuote(
        quoteUi: QuotePage,
        context: Context
    ) {
        viewModelScope.launch {
        }
    }

    /**
     * Stops the assistant unconditionally, unlike stopAssistant, which first checks
     * isPlayingCurrent.
     */
    fun stopCurrentPlayback() {
        stopPlayer()
    }

    /**
     * Clears the one-shot event once the UI has handled it, so it is not replayed on a later
     * collection of state.
     */
    fun clearSelectionState() {
        state.update { it.copy(event = null) }
    }

    /**
     * Only one event is kept; a second effect sent before clearSelectionState replaces the first.
     */
    private fun sendEffect(effect: EvnoNixAction) {
        state.update { it.copy(event = UiEvent(content = effect)) }
    }

    /**
     * One follow logs three events, each with the same origin and category.
     */
    private fun logCategoryFollowed(category: Category) {

        EventTracker.logEvent(
            "Category Mini Main Screen - Category Followed",
            mapOf(
                "Origin" to "Mini Main",
                "Category" to category.id,
            )
        )

        EventTracker.logEvent(
            "Category Touched",
            mapOf(
                "Origin" to "Mini Main",
                "Category" to category.id,
            )
        )

        EventTracker.logEvent(
            "Selected Category",
            mapOf(
                "Origin" to "Mini Main",
                "Category" to category.id,
            )
        )
    }

    private fun logCategoryUnfollowed(category: Category) {
        EventTracker.logEvent(
            "Category Mini Main Screen - Category Unfollowed",
            mapOf(
                "Origin" to "Mini Main",
                "Category" to category.id,
            )
        )
    }

    private fun stopPlayer() {
        AssistantManager.stop()
    }

    /**
     * The title is looked up by category id, and each filter's output is copied into a new
     * ArrayList before the next filter runs.
     */
    private fun applyFilter(
        categoryId: String,
        filters: List<QuoteFilter>
    ): QuotePages {
        val title = ContentManager.getCategoryName(categoryId)
        var quotes = QuotesManager.getQuotesByCategory(categoryId)
        for (filter in filters) {
            quotes = filter.decorate(quotes).toArrayList()
        }
        return QuotePages(title, quotes)
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the assistant only if it is playing this screen, then disposes voicePlayer.
        stopAssistant()
        voicePlayer.dispose()
    }

    /** The quote's collections were edited: the pages take their collection state again. */
    fun onCollectionsEdited() {
        voicePlayer.refresh()
    }

    /** A page came into view: its quote counts as read and joins the past quotes. */
    fun onQuoteViewed(quoteUi: QuotePage) {
        viewModelScope.launch {
            // Both calls run on viewModelScope's main dispatcher, the read action first and the
            // past-quote entry second.
            QuoteActionsManager.saveAction(quoteUi.quote, QuoteActionsManager.QuoteActionType.Read)
            PastQuotesManager.addPastQuote(quoteUi.quote)
        }
    }

    fun onQuoteClicked(quoteUi: QuotePage, context: Context) {
        // Passes the quote's text field to IntentHelper, not its id.
        IntentHelper.openQuoteInfo(context, quoteUi.quote.quote)
    }

}

/*
 * Keeps the home feed as one shared state flow and drives it from several entry points. A reload
 * builds quotes from home content, tops them up with recommendations when there are fewer than 30,
 * decorates them and hands them to a coordinator. The collector started at init copies each of the
 * coordinator's item emissions into the state. Other calls either write the state directly
 * (favorite flags, ad slots, current index) or ask the coordinator to refresh, append or re-theme.
 * prepareItems runs a separate pipeline that fills name placeholders, favorite and collection
 * flags, author data and language marks, and every coroutine runs in one default-dispatcher scope
 * that lives as long as the object.
 */
package com.velmerel.managers

import com.velmerel.model.UserQuote
import com.velmerel.voices.VoiceDownloadWorker
import app.collections.CollectionsManager
import app.content.QuoteCategory
import com.velmerel.model.Placeholder
import quotetext.PlaceholderType
import content.ContentConfig
import app.quotes.QuoteDecorator
import app.quotes2.FirstSwipeDecorator
import decorators.HeaderDecorator
import decorators.SelectedQuoteDecorator
import app.feed2.QuotePageState as FeedItem
import content.HomeContent
import content.QuoteFeedComposer
import app.feed2.FeedState
import app.feed2.FeedCoordinator
import app.flags.FeatureFlag
import app.flags.FeatureFlags
import flags.FlagUpdates
import header.HeaderProvider
import app.feed.HomeContentLoader
import app.feed.RecommendationLoader
import refresh.RefreshPolicy
import app.themes2.ThemeCatalog
import theme.ThemeDetail
import app.templates.hasPlaceholder
import app.common.util.StringUtils
import app.common.util.logWithTag
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean

object FeedManager {

    /**
     * Holds only the most recent reload, so the next reloadFeed call can cancel it.
     */
    private var reloadJob: Job? = null

    /**
     * Volatile because the flag-update coroutine writes it while callers on other threads read it.
     */
    @Volatile private var preloadWordVoices = false

    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * All writes go through _state.update, so concurrent changes to different fields are not lost;
     * outside code sees only the read-only state.
     */
    private val _state = MutableStateFlow(FeedState())
    val state: StateFlow<FeedState> = _state

    private val thumbnailRepo by lazy { FeedCoordinator() }

    /**
     * Flips once from false to true, so the flag read and the update subscription happen a single
     * time.
     */
    private val audioPreloadStarted = AtomicBoolean(false)

    /**
     * The init block runs after the properties above, so scope and _state exist before the
     * collector starts.
     */
    init {
        scope.launch {
            // Every items emission from thumbnailRepo replaces the feed items and ends loading.
            thumbnailRepo.feedState
                .onEach { items ->
                    _state.update { it.copy(quotePageState = items, isLoading = false) }
                }
                .collect()
        }
    }

    fun ensureAudioPreloadObserved(): Boolean {
        // compareAndSet lets exactly one caller win, even when several call at once.
        val isFirstCall = audioPreloadStarted.compareAndSet(false, true)

        if (isFirstCall) {
            preloadWordVoices = FeatureFlags.isEnabled(FeatureFlag.WordVoicePreload)
            // Re-read the flag on every later flag update for the entire app session.
            scope.launch {
                // drop(1) skips the first emission, since the flag was just read above.
                FlagUpdates.updates.drop(1).collect {
                    preloadWordVoices = FeatureFlags.isEnabled(FeatureFlag.WordVoicePreload)
                }
            }
        }

        // Later callers get whatever value the last flag update left.
        return preloadWordVoices
    }

    fun preloadVoices(position: Int) {
        scope.launch {
            val preloadWords = ensureAudioPreloadObserved()
            // The first page is skipped unless word voice preloading is on, while any other
            // position always preloads.
            if (position == 0 && !preloadWords) {
                return@launch
            }
            val items = _state.value.quotePageState
            // Example: position 5 with 7 items gives end 6, so items 5 and 6 are taken. With
            // position past the last index, or an empty list, the range is empty and an empty list
            // is enqueued.
            val end = (position + 3).coerceAtMost(items.size - 1)
            val quotes = items.slice(position..end)
                .map { it.quote }
                .filter { !OwnQuotesManager.hasQuote(it) }
            VoiceDownloadWorker.enqueue(ServiceLocator.context, quotes)
        }
    }

    fun resetFeed() {
        thumbnailRepo.refresh()
    }

    fun setCurrentIndex(index: Int) {
        // The same index goes to the coordinator and to initialIndex, which currentQuote and
        // currentTheme read.
        thumbnailRepo.setItemsCount(index)
        _state.update { it.copy(initialIndex = index) }
    }

    fun reloadIfNeeded() {
        val categories = CategoryManager.getOwnMixCategories()
        // Reloads once if at least one category needs it; an empty category list never triggers a
        // reload.
        if (categories.any { RefreshPolicy.requiresReload(it) }) {
            reloadFeed()
        }
    }

    fun restoreFeed() {
        thumbnailRepo.refresh()
    }

    /**
     * If the single selected category (favorites, own quotes or a collection) has no quotes left,
     * the category selection is reset.
     */
    fun cleanupEmptyCollection() {
        scope.launch {
            val categories = CategoryManager.getOwnMixCategories()
            if (with(CategoryManager) { categories.isSingleCategory() }) {
                // Favorites is checked before own quotes, and a collection only when categories[0]
                // is a collection name. A missing collection or any other category yields -1, so
                // only a count of exactly zero resets the selection.
                val count = when {
                    categories.contains(QuoteCategory.Favorites.slug) -> FavoritesManager.countFavorites()
                    categories.contains(QuoteCategory.Own.slug) -> OwnQuotesManager.countQuotes()
                    StringUtils.isCollectionName(categories[0]) ->
                        CollectionsManager.getCollectionById(categories[0])?.quotes()?.size ?: -1
                    else -> -1
                }
                if (count == 0) {
                    CategoryManager.applyDefaultOwnMix()
                }
            }
        }
    }

    suspend fun refreshItems(items: List<FeedItem>, changed: FeedItem? = null): List<FeedItem> {
        // With a changed item, only items sharing its quote id get fresh favorite and collection
        // flags; the rest pass through unchanged and order is kept.
        if (changed != null) {
            return replaceMatching(items.asFlow(), changed.quote.id) {
                it.copy(
                    isFavorite = FavoritesManager.isFavorite(it.quote),
                    isInCollection = CollectionsManager.containsQuote(it.quote)
                )
            }.toList()
        }
        // Without a changed item, every item is re-read.
        return collectionStatusFlow(items.asFlow()).toList()
    }

    fun reloadFeed(selectedQuote: UserQuote? = null) {
        logWithTag("FeedManager", "reloadFeed with $selectedQuote")
        // Cancelling the previous reload means only the latest request writes the category name
        // and the loading flag.
        reloadJob?.cancel()
        // The chain runs once for the single value: it turns loading on, builds with retry, resets
        // the coordinator count to 0, initializes it with the saved theme selection and quotes,
        // then stores the category name and index 0. The items themselves reach the state through
        // the init collector.
        reloadJob = scope.launch {
            try {
                flowOf(selectedQuote)
                    .onStart { _state.update { it.copy(isLoading = true) } }
                    .map { loadFeedWithRetry(it) }
                    .onEach { thumbnailRepo.setItemsCount(0) }
                    .onEach { thumbnailRepo.initialize(ThemeManager.loadSelection(), it.quotes) }
                    .onEach { result ->
                        _state.update { it.copy(categoryName = result.categoryName, initialIndex = 0, isLoading = false) }
                    }
                    .collect()
            } catch (e: Exception) {
                // Rethrowing cancellation keeps a superseded reload from clearing isLoading while
                // the newer one is still loading.
                if (e is CancellationException) {
                    throw e
                }
                logWithTag("FeedManager", "reloadFeed failed: ${e.message}")
                // Any other failure only ends loading, and the previous items stay in place.
                _state.update { it.copy(isLoading = false) }
            }
        }
    }

    fun updateFavorite(quoteId: String, isFavorite: Boolean) {
        // Every item with the id is changed, duplicates included; a later coordinator emission
        // replaces this list through the init collector.
        _state.update { state ->
            state.copy(
                quotePageState = state.quotePageState.map { item ->
                    if (item.quote.id == quoteId) item.copy(isFavorite = isFavorite) else item
                }
            )
        }
    }

    /**
     * The update lambda is inline, so this return leaves insertAd with the state untouched when
     * the slot two ahead is missing. For example, position 5 turns the item at index 7 into an ad
     * page.
     */
    fun insertAd(position: Int) {
        // MutableStateFlow.update may run this lambda more than once under contention, so the log
        // line can repeat. The item is replaced rather than inserted, so the list length stays the
        // same.
        _state.update { state ->
            val target = position + 2
            val item = state.quotePageState.getOrNull(target) ?: return
            val ad = item.withShowAdPrefix()
            logWithTag("FeedManager", "Appending ad on position $target")
            val items = state.quotePageState.toMutableList()
            items[target] = ad
            state.copy(quotePageState = items)
        }
    }

    fun appendQuotes(items: List<UserQuote>) {
        logWithTag("FeedManager", "Appending ${items.size} quotes")
        // The appended quotes reach the state only when the coordinator emits them.
        thumbnailRepo.appendQuotes(items)
    }

    /**
     * Returns null when initialIndex is outside the list, including when the feed is empty.
     */
    fun currentQuote(): UserQuote? =
        _state.value.quotePageState.getOrNull(state.value.initialIndex)?.quote

    /**
     * Falls back to the catalog default theme under the same out-of-range conditions.
     */
    fun currentTheme(): ThemeDetail =
        _state.value.quotePageState.getOrNull(state.value.initialIndex)?.theme ?: ThemeCatalog.defaultTheme()

    suspend fun prepareItems(items: List<FeedItem>): List<FeedItem> = withContext(Dispatchers.IO) {
        // Name placeholders come first, then favorite and collection flags, then author data, then
        // the identity step. Language marks need the whole list, so they run last, and everything
        // runs on the IO dispatcher.
        val prepared = passThrough(
            splitAuthorFlow(collectionStatusFlow(addPlaceholder(items.asFlow())))
        ).toList()
        applyLanguageTags(prepared)
    }

    private suspend fun buildFeed(selectedQuote: UserQuote?): HomeContent {
        var result = HomeContent.empty()
        if (ContentConfig.isHomeContentEnabled()) {
            result = HomeContentLoader().loadHomeContent()
        }
        // A disabled home content source leaves an empty result, which is always below 30. For
        // example, 12 home quotes are merged with recommendations, while 30 or more are kept as
        // they are.
        if (result.quotes.size < 30) {
            logWithTag("FeedManager", "Recommendation quotes below 30 (${result.quotes.size}), fetching more")
            result = result.merge(RecommendationLoader().loadRecommendations())
        }
        // The header and selected-quote decorators are always added; the first-swipe one is added
        // only until the user has swiped a quote.
        val decorators = buildList<QuoteDecorator> {
            add(HeaderDecorator(HeaderProvider.getHeader()))
            add(SelectedQuoteDecorator(selectedQuote))
            if (!SettingsManager.isQuoteSwiped) {
                add(FirstSwipeDecorator())
            }
        }
        // The category name comes from the merged result, not from the composed list.
        return HomeContent(QuoteFeedComposer.compose(result.quotes, decorators), result.categoryName)
    }

    private suspend fun loadFeedWithRetry(selectedQuote: UserQuote?): HomeContent {
        val result = buildFeed(selectedQuote)
        if (result.quotes.isNotEmpty()) {
            return result
        }
        logWithTag("FeedManager", "Empty feed on first load \u2014 retrying once after 1s")
        // The delay suspends, so cancelling the reload also stops the wait.
        delay(1000L)
        // The second result is returned even if it is also empty, with no further retry.
        return buildFeed(selectedQuote)
    }

    /**
     * Returns the flow unchanged.
     */
    private fun passThrough(flow: Flow<FeedItem>): Flow<FeedItem> = flow

    private fun splitAuthorFlow(flow: Flow<FeedItem>): Flow<FeedItem> {
        // Only active when "motivation" is one of the listed app variants.
        if (!listOf("vocabulary", "zalrovia").contains("motivation")) {
            return flow
        }
        // When active, the author text is everything before the first " @ " in the quote text, so
        // "A @ B" gives "A", and text without the separator is used whole. A null lookup keeps the
        // item's current author or source.
        return flow.map { thumbnail ->
            val rawAuthor = thumbnail.quote.quote.split(" @ ").first()
            val (author, source) = withContext(Dispatchers.IO) {
                SplitAuthorLookup.resolve(thumbnail.quote, rawAuthor) to SplitAuthorLookup.source(thumbnail.quote)
            }
            thumbnail.copy(
                author = author ?: thumbnail.author,
                source = source ?: thumbnail.source
            )
        }
    }

    private fun addPlaceholder(flow: Flow<FeedItem>): Flow<FeedItem> {
        // The username is read once when the flow is built, not once per item.
        val username = UsernameHistory.getUsernameOrEmpty()
        return flow.map { thumbnail ->
            val quote = with(thumbnail.quote) {
                // Only quotes whose text has a placeholder and that carry no placeholder list get
                // a single Name placeholder; existing lists are kept.
                if (quote.hasPlaceholder() && placeholder.isEmpty()) {
                    copy(placeholder = listOf(Placeholder(PlaceholderType.Name.key, username)))
                } else {
                    this
                }
            }
            thumbnail.copy(quote = quote)
        }
    }

    private fun collectionStatusFlow(flow: Flow<FeedItem>): Flow<FeedItem> =
        flow.map { thumbnail ->
            withContext(Dispatchers.IO) {
                thumbnail.copy(
                    isFavorite = FavoritesManager.isFavorite(thumbnail.quote),
                    isInCollection = CollectionsManager.containsQuote(thumbnail.quote)
                )
            }
        }

    /**
     * Applies transform to every item whose quote id matches, leaves the others as they are and
     * keeps the order.
     */
    private fun replaceMatching(
        flow: Flow<FeedItem>,
        quoteId: String,
        transform: (FeedItem) -> FeedItem
    ): Flow<FeedItem> =
        flow.map { thumbnail ->
            if (thumbnail.quote.id == quoteId) transform(thumbnail) else thumbnail
        }

    // Marks items whose tags contain none of the language tags.
    private fun applyLanguageTags(items: List<FeedItem>): List<FeedItem> {
        if (listOf("vocabulary", "zalrovia").contains("motivation") && items.isNotEmpty()) {
            val languageTags = setOf("spanish", "french-words", "german-words")
            // Ids are de-duplicated so one lookup covers the whole list, and a null result becomes
            // an empty map.
            val tagsById = ContentManager.getQuotesByIds(items.map { it.quote.id }.distinct()).orEmpty()
            // An id missing from the map counts as having no tags, so that item is marked
            // translatable.
            return items.map { item ->
                val tags = tagsById[item.quote.id] ?: emptyList()
                item.copy(isTranslatable = tags.none { languageTags.contains(it) })
            }
        }
        return items
    }

    // Re-themes the feed items after a saved theme selection.
    fun updateLanguage() {
        // Passes the saved theme selection to the coordinator; this call does not touch _state
        // itself.
        thumbnailRepo.replaceTheme(ThemeManager.loadSelection())
    }
}

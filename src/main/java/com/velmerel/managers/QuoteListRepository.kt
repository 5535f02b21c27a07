/*
 * Builds quote lists for category slugs and widgets from a local content database, user lists
 * (favorites, own, past, collections, mood, affirmations) and a remote source, then drops quotes
 * with muted words, duplicates and, in most paths, recently read quotes. init must run before the
 * first query, because the lazy dataSource reads context when it is first used.
 * getQuotesByCategory and getQuotesForCategories each keep a flag so that an empty result clears
 * the read history and retries exactly once. Local lookups fall back from the gendered slug to the
 * plain slug to the language's default "quotes" category.
 */
package com.velmerel.managers

import android.content.Context
import app.collections.CollectionsManager
import com.velmerel.content.sources.QuotesRepository as RemoteContentDatasource
import com.velmerel.managers.assistant.AssistantManager
import com.velmerel.managers.muted.MutedManager
import com.velmerel.model.Routine
import com.velmerel.model.UserQuote
import app.content.QuoteCategory
import app.content.toPlaceholder
import app.content2.ContentRepository
import app.base.RoomProvider
import java.util.Random
import java.util.regex.Pattern
import kotlin.properties.Delegates
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import perf.PerformanceTracer
import app.profile2.GenderPreferences
import quotetext.containsPlaceholder
import resources.R
import app.common.util.currentThreadName
import app.common.util.StringUtils.isCollectionName
import app.common.util.logWithTag
import app.common.util.toArrayList

object QuoteListRepository {
    /**
     * Delegates.notNull throws IllegalStateException if this is read before init has set it.
     */
    private var context: Context by Delegates.notNull()
    /**
     * Set only during the one retry in getQuotesByCategory and reset in a finally block, so the
     * recursion goes at most one level deep even when the retry throws.
     */
    private var retryingQuotesByCategory = false
    /**
     * Same one-retry guard as above, used by getQuotesForCategories.
     */
    private var retryingQuotesForCategories = false

    private val dataSource: ContentRepository by lazy { createDataSource() }

    fun init(context: Context) {
        this.context = context
    }

    private fun createDataSource(): ContentRepository {
        return ContentRepository(context, RoomProvider.contentDatabase)
    }

    private fun filterUnread(
        list: List<UserQuote>,
        query: String
    ): List<UserQuote> {

        // Removes quotes whose text is in the read list. The analytics name is the query passed
        // in, which is a mood tag here.
        val latestReadQuotes = QuoteActionsManager.getReadQuotes()
        val toReturn = if(latestReadQuotes.isNotEmpty()){
            list.filterNot { it.quote in latestReadQuotes }
        } else list

        // When a third or less survives, the category counts as finished and the full list comes
        // back. Example: with 30 quotes and 20 read, 10 remain and 10 <= 30/3, so all 30 are
        // returned. With 1 quote that has been read, 0 <= 0, so that quote is returned.
        if (toReturn.size <= list.size / 3){
            Analytics.registerAction("Finished Category", mapOf("Category" to query))
            return list
        }
        return toReturn
    }

    private fun pickRandomUnread(list: List<UserQuote>, shuffleIfMostlyRead: Boolean = true): List<UserQuote> {
        // subtract returns a set, so duplicates in list collapse and whole UserQuote values are
        // compared, not just their text.
        val latestReadQuotes = QuoteActionsManager.getLatestReadQuotes().toSet()
        val filtered = list.subtract(latestReadQuotes)
        logWithTag("QuotesManager", "Removed ${list.size - filtered.size} read quotes")
        // A mostly read pool is served whole and shuffled. Example: 900 quotes with 250 unread
        // gives 250 < 300 and 250 < 300, so all 900 are shuffled.
        if (filtered.size < 300 && filtered.size < list.size / 3 && shuffleIfMostlyRead){
            return list.shuffled()
        }

        // Each quote is inserted up to 10 places before the end, which mixes the order a little
        val maxPos = 10
        val dest = arrayListOf<UserQuote>()
        filtered.forEach { quote ->
            val bound = minOf(maxPos, dest.size)
            // offset is in [0, min(10, size)), so with 4 quotes already placed the new one lands
            // at index 1 to 4, never before the tenth-from-last slot.
            val offset = if (bound != 0) Random().nextInt(bound) else 0
            val pos = dest.size - offset
            dest.add(pos.coerceAtLeast(0), quote)
        }
        return dest
    }

    fun getQuotesFlow(maxQuotes: Int = 100): Sequence<UserQuote> {
        // With no default category the slug is empty, so the lookup starts with only the gender
        // suffix and then drops to the fallbacks.
        val query = ContentManager.getDefaultCategory()?.id
        return fetchQuotesForCategory(query.orEmpty(), maxQuotes).asSequence()
    }

    private fun defaultIfEmpty(quotes: List<UserQuote>): List<UserQuote> {
        // An empty user list is replaced by the whole "quotes" category, which goes through the
        // database fallbacks but not through the unread filter.
        if (quotes.isEmpty()) {
            return fetchQuotesForCategory("quotes")
        }
        return quotes
    }

    private fun fetchQuotesForCategory(
        it: String,
        maxQuotes: Int = 100
    ): ArrayList<UserQuote> {
        // Fallback order, e.g. for "love": "love" plus the gender suffix, then "love", then
        // "quotes" for English or "quotes-" plus the normalized language. maxQuotes is passed to
        // every attempt.
        var raw = dataSource.getQuotes(arrayOf(it + GenderPreferences.defaultValue), maxQuotes)
        if (raw.isEmpty()) {
            raw = dataSource.getQuotes(arrayOf(it), maxQuotes)
        }
        if (raw.isEmpty()) {
            val language = SettingsManager.getLanguage()
            val languageToGet =
                if (language == "en") {
                    "quotes"
                } else {
                    "quotes-${LanguageManager.getNormalizedLanguage(language)}"
                }
            raw = dataSource.getQuotes(arrayOf(languageToGet), maxQuotes)
        }
        return raw.toArrayList()
    }

    // Falls back to the local quotes, trying shorter quotes before longer ones
    private fun fallbackQuotes(categories: List<String>): List<UserQuote> {
        // No categories means the default category, with read quotes moved out and the order
        // lightly mixed.
        if (categories.isEmpty()) {
            return pickRandomUnread(getQuotesFlow().toList())
        }
        logWithTag("QuotesManager", "fallback quotes for ${categories.joinToString()}")
        val quotes = arrayListOf<UserQuote>()
        // Stops at the first length tier that yields anything across all categories. Unlimited is
        // never tried, so the result can still be empty.
        for (length in listOf(TextLengthLimit.Small, TextLengthLimit.Medium, TextLengthLimit.Long)) {
            categories.forEach { category ->
                quotes.addAll(getQuotesByCategory(category, length))
            }
            if (quotes.isNotEmpty()) {
                break
            }
        }
        return quotes
    }

    private fun filterMutedQuotes(quotes: List<UserQuote>): List<UserQuote> {
        val toReturn = arrayListOf<UserQuote>()

        val mutedWords = MutedManager.getMutedWords().toList()

        if (mutedWords.isEmpty()) {
            return quotes
        }

        // Blank muted words are dropped and each remaining word is quoted literally, then all are
        // joined into one alternation.
        val mutedRegex = mutedWords
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .joinToString("|") { Pattern.quote(it) }

        if (mutedRegex.isEmpty()) {
            return quotes
        }

        // Word boundaries plus case-insensitive matching, so "sad" removes "Sad day" but not
        // "sadness".
        val regex = Pattern.compile(
            "\\b(?:$mutedRegex)\\b",
            Pattern.CASE_INSENSITIVE
        )

        quotes.forEach {
            if (!regex.matcher(it.quote).find()) {
                toReturn.add(it)
            }
        }
        return toReturn
    }

    fun getQuotesByCategory(
        categorySlug: String,
        quoteLength: TextLengthLimit = TextLengthLimit.Unlimited
    ): ArrayList<UserQuote> {
        val performanceTracer = PerformanceTracer.startTrace("query_quotes")
        // Branches are checked in order with contains, so a slug holding the favorites slug is
        // treated as favorites even if it also matches a later branch.
        val filteredQuotes: List<UserQuote> = when {
            categorySlug.contains(QuoteCategory.Favorites.slug) -> defaultIfEmpty(FavoriteQuoteManager.getFavorites())
            categorySlug.contains(QuoteCategory.Own.slug) -> defaultIfEmpty(OwnQuotesManager.getAllQuotes())
            categorySlug.contains(QuoteCategory.PastQuotes.slug) -> defaultIfEmpty(PastQuotesManager.getPastQuotes())
            categorySlug.contains(QuoteCategory.Mood.slug) -> defaultIfEmpty(getMoodQuotes())
            isCollectionName(categorySlug) -> defaultIfEmpty(getCollectionQuotes(categorySlug))
            categorySlug == QuoteCategory.ReframeThougts.slug -> defaultIfEmpty(AssistantManager.allAffirmations)
            categorySlug.contains(QuoteCategory.Default.slug) && LanguageManager.isMotivationLanguage(SettingsManager.getLanguage()) -> {
                pickRandomUnread(fetchQuotesForCategory(categorySlug))
            }
            else -> {
                pickRandomUnread(fetchQuotesForCategory(categorySlug))
            }
        }

        // Muting and distinct run before the length filter, so a length-limited call sees the same
        // pool as an unlimited one.
        val quotes = filterMutedQuotes(filteredQuotes).distinct().toArrayList()
        return if (quoteLength == TextLengthLimit.Unlimited) {
            var toReturn = quotes
            // Only unlimited calls retry. If nothing survives, the read history is cleared and the
            // same query runs once more.
            if (quotes.isEmpty() && !retryingQuotesByCategory) {
                QuoteActionsManager.clearReadQuotes()
                retryingQuotesByCategory = true
                toReturn = try {
                    getQuotesByCategory(categorySlug, quoteLength)
                } finally {
                    retryingQuotesByCategory = false
                }
            }
            toReturn.toArrayList().also { performanceTracer.stop() }
        } else {
            // The limit is inclusive: a quote exactly getLimit() characters long is kept. The
            // result is reshuffled, which discards the unread ordering.
            quotes.filter { it.quote.length <= quoteLength.getLimit() }
                .shuffled()
                .toArrayList().also { performanceTracer.stop() }
        }
    }

    private fun getMoodQuotes(): ArrayList<UserQuote> {
        val moodTags = MoodManager.getReasonTags()
        val quotesFlat = moodTags.map {
            // Each mood tag falls back to the general mood tag when it has no quotes, and each
            // tag's list is filtered for unread on its own.
            var quotes = dataSource.getQuotes(arrayOf(it), -1)
            if (quotes.isEmpty()){
                quotes = dataSource.getQuotes(arrayOf(MoodManager.generalTag), -1)
            }
            filterUnread(quotes, it)
        }.flatten().toMutableList()

        // Add some other quotes to the ones retrieved
        val generalTags = listOf(
            MoodManager.primaryTagPrefix + "general",
            MoodManager.secondaryTagPrefix + "general"
        )
        // If any reason tag is the primary or secondary "general" tag, quotes from the general tag
        // are added once, up to a third of the current count: 30 mood quotes allow up to 10 more.
        if (moodTags.isNotEmpty()) {
            run breaking@ {
                generalTags.forEach {
                    if (moodTags.contains(it)) {
                        quotesFlat.addAll(loadDefaultQuotes(quotesFlat.size / 3))
                        return@breaking
                    }
                }
            }
        }
        return quotesFlat.toArrayList()
    }

    /**
     * Uses the same routing as getQuotesByCategory but with no empty-list replacement, no unread
     * handling and no retry. max reaches only the database branches.
     */
    fun getRawQuotes(categorySlug: String, max: Int = -1): List<UserQuote> {
        val trace = PerformanceTracer.startTrace("query_quotes_raw")
        val list = when {
            categorySlug.contains(QuoteCategory.Favorites.slug) -> FavoriteQuoteManager.getFavorites()
            categorySlug.contains(QuoteCategory.Own.slug) -> OwnQuotesManager.getAllQuotes()
            categorySlug.contains(QuoteCategory.PastQuotes.slug) -> PastQuotesManager.getPastQuotes()
            categorySlug.contains(QuoteCategory.Mood.slug) -> getMoodQuotes()
            isCollectionName(categorySlug) -> getCollectionQuotes(categorySlug)
            categorySlug == QuoteCategory.ReframeThougts.slug -> AssistantManager.allAffirmations
            categorySlug.contains(QuoteCategory.Default.slug) && LanguageManager.isMotivationLanguage(SettingsManager.getLanguage()) -> {
                fetchQuotesForCategory(categorySlug, max)
            }
            else -> fetchQuotesForCategory(
                categorySlug,
                max
            )
        }
        return filterMutedQuotes(list).distinct().also {
            trace.stop()
        }
    }

    fun getQuotesForCategories(categoriesToLoad: List<String>): List<UserQuote> {
        // Each category's share of 100 is computed from the original list using integer division.
        // Three categories give 33 each, and an empty list gives 100.
        val width = 100 / categoriesToLoad.size.coerceAtLeast(1)
        var categories = categoriesToLoad
        if (categories.isEmpty()) {
            categories = mutableListOf()
            // Uses the raw language code, whereas fetchQuotesForCategory normalizes it.
            if (SettingsManager.getLanguage() == "en") {
                (categories as MutableList<String>).add("quotes")
            } else {
                (categories as MutableList<String>).add("quotes-${SettingsManager.getLanguage()}")
            }
        }
        val isIncludeRandom = categories.size == 1 && categories.first() == "quotes"
        val mutableQuotesList = categories.map {
            when {
                // Matches localized string resources rather than slugs: favorites matches by
                // contains, own and past quotes by exact equality.
                it.contains(context.getString(R.string.favorites)) -> FavoriteQuoteManager.getFavorites().take(width)
                isCollectionName(it) -> getCollectionQuotes(it).take(width)
                it == context.getString(R.string.own_quotes) -> OwnQuotesManager.getAllQuotes().take(width)
                it == context.getString(R.string.past_quotes) -> PastQuotesManager.getPastQuotes().take(width)
                else -> getQuotesByCategory(it).take(width)
            }
        }.map { defaultIfEmpty(it) }.flatten().let { filterMutedQuotes(it) }.distinct().shuffled()
        return if (mutableQuotesList.isEmpty() && !retryingQuotesForCategories) {
            QuoteActionsManager.clearReadQuotes()
            retryingQuotesForCategories = true
            try {
                // The retry passes the original argument, so an empty input is rebuilt from the
                // language setting again.
                getQuotesForCategories(categoriesToLoad)
            } finally {
                retryingQuotesForCategories = false
            }
        } else mutableQuotesList
    }

    private fun getCollectionQuotes(slug: String): List<UserQuote> {
        // An unknown slug or a collection without quotes yields an empty list.
        return CollectionsManager.getCollectionBySlug(slug)?.quotes().orEmpty()
    }

    suspend fun loadQuotesForWidgets(categoriesToLoad: List<String>): List<UserQuote> {
        val isRolloutEnabled = RemoteConfigHelper.isInRollout("remote_content_widgets_rollout_progress")
        // System categories are served locally. The remote source is used only when the rollout is
        // on and at least one non-system category exists.
        val (localCategories, remoteCategories) = categoriesToLoad.partition { CategoryManager.isSystemCategory(it) }
        if (!isRolloutEnabled || remoteCategories.isEmpty()) {
            return fallbackQuotes(categoriesToLoad)
        }
        // A provider must be registered, because this cast sits outside runCatching and fails when
        // the lookup is null.
        val remoteSource = ServiceLocator.getProviders()[RemoteContentDatasource::class]?.value as RemoteContentDatasource
        // Asks for 50 remote quotes and appends local ones. An empty or failed result falls back
        // to all categories locally, while CancellationException is rethrown so coroutine
        // cancellation still propagates.
        return runCatching {
            remoteSource.fetchMotivationQuotes(remoteCategories, "widget", 50)
        }.map { quotes ->
            if (localCategories.isNotEmpty()) quotes + fallbackQuotes(localCategories) else quotes
        }.map { quotes ->
            quotes.ifEmpty { fallbackQuotes(categoriesToLoad) }
        }.onFailure { if (it is CancellationException) throw it }.getOrElse { fallbackQuotes(categoriesToLoad) }
    }

    fun hasQuotes(categorySlug: String): Boolean {
        // Checks only the gendered slug with a limit of 1, without the fallbacks used by
        // fetchQuotesForCategory.
        return dataSource.getQuotes(arrayOf(categorySlug + GenderPreferences.defaultValue), 1).isNotEmpty()
    }

    fun searchQuotes(text: String): List<UserQuote> {
        return dataSource.findQuotes(text)
    }

    private fun loadDefaultQuotes(max: Int): List<UserQuote> {
        val moodTag = MoodManager.generalTag
        val quotes = filterUnread(dataSource.getQuotes(arrayOf(moodTag), -1), moodTag)
        // Shuffles and trims only when there are enough quotes; otherwise all quotes are returned
        // in stored order. With max 0 the result is empty.
        return if (quotes.size >= max) {
            quotes.asSequence().shuffled().take(max).toList()
        } else {
            quotes
        }
    }

    /**
     * Runs on the IO dispatcher. A routine without categories uses the default category, and a
     * null default leaves no quotes, so the result is null.
     */
    suspend fun getQuoteForRoutine(routine: Routine): UserQuote? = withContext(Dispatchers.IO) {
        logWithTag("QuotesManager", "getQuote on thread $currentThreadName")

        val categories = routine.categories
        val categoriesUnread = if (categories.isEmpty()) {
            listOf(ContentManager.getDefaultCategory())
        } else {
            categories
        }
        val quotes = categoriesUnread.filterNotNull().flatMap { category ->
            getRawQuotes(category.id, 300)
        }
        // Picks one quote from up to 300 per category. A placeholder quote with no placeholder set
        // gets a copy carrying the username placeholder.
        quotes.randomOrNull().let { quote ->
            if (quote != null && quote.quote.containsPlaceholder() && quote.placeholder.isEmpty()) {
                quote.copy(placeholder = listOfNotNull(UsernameManager.getUsernameOrEmpty().toPlaceholder()))
            } else {
                quote
            }
        }
    }

    suspend fun loadRemoteQuotes(category: String): List<UserQuote> {
        // System categories never reach the remote source.
        if (CategoryManager.isSystemCategory(category)) {
            return emptyList()
        }
        val remoteSource = ServiceLocator.getProviders()[RemoteContentDatasource::class]?.value as RemoteContentDatasource
        // Any failure other than cancellation gives an empty list, so callers cannot tell an error
        // from a category with no quotes.
        return runCatching {
            remoteSource.fetchMotivationQuotes(
                listOf(category),
                "evnonix",
                200
            )
        }.onFailure { if (it is CancellationException) throw it }.getOrElse { emptyList() }
    }

    /** The quotes among [items] (what a content request yields), muted ones left out. */
    fun getQuotes(items: List<Any>): List<UserQuote> = filterMutedQuotes(items.filterIsInstance<UserQuote>())
}

/*
 * Answers the app's content queries (quotes, their word details and transcriptions, categories and
 * sections) mostly by reading the DAOs of ContentDatabase, filtered by the language
 * LanguageManager reports at call time. Sections come from a sort index that
 * DiskContentSortDatasource loads on each call, and are built from the database's tags when no
 * index is found. Lookups of a quote by id try the content database first and then the user
 * database. Course-pair methods return nothing while ContentAccess is disabled. The companion
 * object picks share targets by region and media type, and the Words rows are read once, lazily,
 * then reused by the word lookups.
 */
package app.content2

import android.content.Context
import app.base.RoomProvider
import app.category.ContentEntity
import app.entity.WordsEntity
import app.collections.CollectionsManager
import app.common.util.withLocale
import app.common.util.StringUtils
import app.common.util.logWithTag
import app.common.util.parseStringList
import app.common.util.toArrayList
import app.content.Section
import app.content.Transcription
import app.content.WordInformation
import app.content.ContentAccess
import app.content.ContextMenuAction
import app.content.sort.DiskContentSortDatasource
import app.content.sort.toCategory
import app.content.sort.toCategoryModel
import app.content.sort.toSection
import app.content.toCategory as toDomainCategory
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.LanguageManager
import com.velmerel.managers.QuoteActionsManager
import com.velmerel.model.Category
import com.velmerel.model.fromCollection
import com.velmerel.model.UserQuote
import com.velmerel.room.content.ContentDatabase
import quotetext.filterPlaceholderQuotes
import widget.WidgetUpdateReason

/**
 * Apart from the lazily read Words map, it keeps no state, so every other call reads the DAOs or
 * managers again and follows language changes made between calls.
 */
class ContentRepository(
    private val context: Context,
    private val contentDatabase: ContentDatabase
): QuoteRepository {

    companion object {
        private const val TAG = "ContentRepository"

        /** The region whose share targets a device gets: "US" or, for every other country, "ROW". */
        fun resolveRegion(countryCode: String): String =
            if (countryCode.equals("US", ignoreCase = true)) "US" else "ROW"

        /**
         * The share targets offered for a quote, in display order (More is added by the caller): the
         * feed and story targets for an image, the story and reel targets for a video; Messages only
         * in the US region, where text messages are the common messenger.
         */
        fun getItemTypes(flavor: String, countryCode: String, isVideo: Boolean): List<ContextMenuAction> {
            // The video and image lists each hold six targets, and the order written here is the
            // order shown.
            val types = if (isVideo) {
                listOf(
                    ContextMenuAction.InstagramReels, ContextMenuAction.InstagramStories,
                    ContextMenuAction.Tiktok, ContextMenuAction.FacebookReels,
                    ContextMenuAction.FacebookStories, ContextMenuAction.Whatsapp,
                )
            } else {
                listOf(
                    ContextMenuAction.InstagramStories, ContextMenuAction.Instagram,
                    ContextMenuAction.Whatsapp, ContextMenuAction.FacebookStories,
                    ContextMenuAction.Facebook, ContextMenuAction.FacebookMessenger,
                )
            }
            // Messages goes first, so a US image list has seven entries starting with Messages;
            // "us" also counts, because resolveRegion ignores case.
            return if (resolveRegion(countryCode) == "US") listOf(ContextMenuAction.Messages) + types else types
        }
    }

    /**
     * Used by getSections when no sort index loads: it makes one Section per tag of the current
     * language, named after the tag and holding the categories the article DAO links to that tag's
     * id, in DAO order.
     */
    private fun buildFallbackSections(): List<Section> {
        val currentLanguage = LanguageManager.getLanguage()
        val tagDao = contentDatabase.getTagDao()
        val categoryDao = contentDatabase.getArticleDao()

        return tagDao.getSectionsByLanguage(currentLanguage).map { tag ->
            val sectionName = tag.name
            // One query runs per tag, so the cost grows with the number of sections.
            val channelsForTag = categoryDao.getCategoriesForSection(tag.id)
                .map { it.toDomainCategory() }

            Section(sectionName, channelsForTag.toArrayList())
        }
    }

    /**
     * Only the text and id are set; every other UserQuote field keeps the default UserQuote
     * declares.
     */
    private fun ContentEntity.toUserQuote(): UserQuote {
        val quoteId = id
        val text = quote
        return UserQuote(quote = text, id = quoteId)
    }

    fun getUserCategories(): List<Category> {
        logWithTag(TAG, "getUserCategories: ")
        val index = DiskContentSortDatasource(
            language = LanguageManager.getLanguage()
        ).loadIndex()
        // A missing index and a missing list both give an empty list.
        return index?.userCategories?.map { it.toCategoryModel() }.orEmpty()
    }

    fun getEditableUserCategories(): List<Category> {
        logWithTag(TAG, "getEditableUserCategories: ")
        val index = DiskContentSortDatasource(
            language = LanguageManager.getLanguage()
        ).loadIndex()
        // Same index as getUserCategories, but it reads the editable list and maps it with
        // toCategory instead of toCategoryModel.
        return index?.editableUserCategories?.map { it.toCategory() } ?: emptyList()
    }


    override fun getUserQuote(quoteId: String): UserQuote? {
        logWithTag(TAG, "getQuote() called with: quoteId = $quoteId")

        // The content database is asked first, so an id present in both databases resolves to the
        // content row.
        contentDatabase.getCategoryDao().getCategoryDetails(quoteId)?.let {
            return it.toUserQuote()
        }

        // Fall back to the quotes stored in the user database (the widgets' and the feed's)
        return RoomProvider.userDatabase.quoteDao().getById(quoteId)?.let {
            // Stored quotes carry no placeholders and are marked with the widget origin and the
            // default update reason.
            UserQuote(
                quote = it.quote,
                placeholder = emptyList(),
                id = it.id,
                origin = "widget",
                source = WidgetUpdateReason.DEFAULT.toString()
            )
        }
    }

    override fun getQuoteDetails(word: String): WordInformation? {
        val quoteDao = contentDatabase.getCategoryDao()

        // Found by word through findContent; synonyms, examples and antonyms are parsed with
        // parseStringList, while etymology passes through unchanged.
        return quoteDao.findContent(word)?.let {
            WordInformation(
                synonyms = it.synonyms.parseStringList(),
                examples = it.examples.parseStringList(),
                antonyms = it.antonyms.parseStringList(),
                etymology = it.etymology
            )
        }
    }

    override fun getQuoteSettings(word: String): Transcription? {
        val quoteDao = contentDatabase.getCategoryDao()

        // Found by slug; null when no row matches.
        return quoteDao.findContentBySlug(word)?.let {
            Transcription(it.respelling, it.ipa)
        }
    }

    override fun getQuoteSummary(quoteId: String): WordInformation? {
        // Same mapping as getQuoteDetails, but the row is found by quote id.
        return contentDatabase.getCategoryDao().findContentById(quoteId)?.let {
            WordInformation(
                synonyms = it.synonyms.parseStringList(),
                examples = it.examples.parseStringList(),
                antonyms = it.antonyms.parseStringList(),
                etymology = it.etymology
            )
        }
    }

    override fun getCategoriesForQuote(quoteId: String): List<Category> {
        return contentDatabase.getArticleDao().getCategoriesForContent(quoteId).map { it.toDomainCategory() }
    }

    override fun getSections(onlyEditable: Boolean): List<Section> {
        logWithTag(TAG, "getSections: ")

        // The index is read from disk on every call; when it is missing, the tag-based sections
        // are returned and onlyEditable is not applied to them.
        val index = DiskContentSortDatasource(
            language = LanguageManager.getLanguage()
        ).loadIndex()
            ?: return buildFallbackSections()

        val allCategories = contentDatabase.getArticleDao().getCategoriesByLanguage(LanguageManager.getLanguage())
        // These are slugs, yet they are compared with category.id below, so a category counts as
        // the language's own only when its id equals one of these slugs.
        val userCategoriesIds = allCategories.map { it.slug }
        val sections = index.sections.map { it.toSection(allCategories) }

        val filteredSections = sections.map { section ->
            section.copy(categories = section.categories.filter { category ->
                val isSpecial = CategoryManager.isSystemCategory(category.id)
                val isUserCategory = userCategoriesIds.contains(category.id)
                // With onlyEditable false this is always true, so only membership decides; for
                // example, a non-editable system category is dropped only when onlyEditable is
                // true.
                val isCorrectEditable = if (onlyEditable) category.isEditable else true

                (isSpecial && isCorrectEditable) || (isUserCategory && isCorrectEditable)
            })
        }
        // Sections sharing a name collapse to the first; the later ones' categories are not merged
        // in.
        return filteredSections.distinctBy { it.name }
    }

    override fun getQuotesPage(slugs: List<String>, limit: Int): List<UserQuote> {
        // A set makes each read-check a hash lookup instead of a list scan.
        val read = QuoteActionsManager.getReadQuotes().toSet()
        val categoryIds = contentDatabase.getArticleDao()
            .getCategoriesBySlugs(slugs, LanguageManager.getLanguage())
            .map { it.id.toString() }

        // The limit is applied in the query before read quotes are removed, so fewer than limit
        // may return; for example, limit 10 with 3 read among them gives 7.
        val unread = contentDatabase.getCategoryDao()
            .getTopCategories(categoryIds, limit)
            .filterNot { read.contains(it.id) }
            .map { it.toUserQuote() }

        return unread
    }

    override fun getAllCategories(): List<Category> {
        logWithTag(TAG, "getAllCategories() called")

        return contentDatabase.getArticleDao().getCategoriesByLanguage(LanguageManager.getLanguage())
            .map { it.toDomainCategory() }
    }

    override fun isQuoteSaved(quoteId: String, currentLanguage: String): Boolean {
        val articleDao = contentDatabase.getArticleDao()
        val categoryDao = contentDatabase.getCategoryDao()

        // Ids of the categories belonging to currentLanguage.
        val languageSections = articleDao.getCategoriesByLanguage(currentLanguage).map { it.id }

        // A quote missing from the content database gives false.
        categoryDao.getCategoryDetails(quoteId)?.let {
            // The links are looked up by the row's internalId, not by the string quoteId.
            val languageChannels = articleDao.getCategoryContents(it.internalId)
            return if (languageChannels.isNotEmpty())
                // True as soon as one linked category belongs to currentLanguage.
                languageChannels.any {
                    languageSections.contains(it.categoryId)
                } else false
        }

        return false
    }

    override fun getQuotes(category: Array<String>, limit: Int): List<UserQuote> {
        logWithTag(TAG, "getQuotes() called with: category = $category, limit = $limit")

        val actionType = QuoteActionsManager.QuoteActionType.Read
        // Every quote marked Read is excluded below; -1 is passed through as the second argument.
        val ignoreContents = QuoteActionsManager.getQuotesByAction(actionType, -1)
        val ignoreSet = ignoreContents.toSet()
        val language = LanguageManager.getLanguage()
        // -1 means no limit and becomes Int.MAX_VALUE, so take keeps everything that is not
        // excluded.
        val limitNumber = if (limit == -1) Int.MAX_VALUE else limit

        fun isNotExcluded(it: ContentEntity): Boolean =
            ignoreSet.contains(it.id).not()

        fun toUserQuote(it: ContentEntity): UserQuote =
            it.toUserQuote()

        // take counts quotes before filterPlaceholderQuotes runs, so any quote that step removes
        // leaves the result below limit.
        return contentDatabase.getCategoryDao()
            .getQuotesForCategories(category.toList(), language)
            .asSequence()
            .filter(::isNotExcluded)
            .take(limitNumber)
            .map(::toUserQuote)
            .filterPlaceholderQuotes()
            .toList()
    }

    override fun getQuotesInRange(categoryIds: List<Int>, limit: Int, skip: Int): List<UserQuote> {
        // Ordering, limit and skip are all left to the DAO query; unlike getQuotes, read quotes
        // are not excluded here.
        return contentDatabase.getCategoryDao()
            .getSortedCategories(categoryIds, limit, LanguageManager.getLanguage(), skip)
            .map { it.toUserQuote() }
    }

    fun findCategories(criteria: String): List<Category> {
        logWithTag(TAG, "findCategories() called with: criteria = $criteria")

        return contentDatabase.getArticleDao().search(LanguageManager.getLanguage(), criteria).map { it.toDomainCategory() }
    }

    fun mapQuotesToCategories(quote: List<String>): Map<String, List<String>> {
        val quoteDao = contentDatabase.getCategoryDao()
        val articleDao = contentDatabase.getArticleDao()

        // An empty list takes the else branch, where chunked yields nothing, so the result is an
        // empty map.
        return when (quote.size) {
            1 -> {
                val quoteId = quote.first()
                // A single id uses a direct slug query, and its key is present even when the list
                // is empty.
                val categories = articleDao.getCategorySlugsForContent(quoteId)
                mapOf(quoteId to categories)
            }
            else -> quote.chunked(999).asSequence()
                .map { quoteDao.getCategoriesByIds(it) }
                .flatten()
                .map { it.quote to it.categories.split(",") }
                .toMap()
        }
    }

    fun findQuotes(criteria: String): List<UserQuote> {
        logWithTag(TAG, "findQuotes() called with: criteria = $criteria")

        // Mapping happens before distinct, so repeats are judged by UserQuote equality rather than
        // by row.
        return contentDatabase.getCategoryDao().searchContent(criteria, LanguageManager.getLanguage())
            .asSequence()
            .map { it.toUserQuote() }
            .filterPlaceholderQuotes()
            .distinct()
            .toList()
    }

    fun getCategory(slug: String): Category? {
        logWithTag(TAG, "getCategory() called with: slug = $slug")

        // Lookup order: ContentManager's categories first, then collections when the slug is a
        // collection name, then the database for the current language.
        val categories = ContentManager.getCategories()
        if (categories.any { it.id == slug }) {
            return categories.firstOrNull { it.id == slug }
        }

        if (StringUtils.isCollectionName(slug)) {
            // When the slug looks like a collection name but no collection matches, the search
            // goes on to the database.
            CollectionsManager.getCollectionBySlug(slug)?.let {
                return Category.fromCollection(it, context.withLocale())
            }
        }

        return contentDatabase.getArticleDao()
            .findBySlugAndLanguage(slug, LanguageManager.getLanguage())
            ?.toDomainCategory()
    }

    /** The categories of a course pair (such as "en-es"); none while the course content is off. */
    fun getCategoriesByPair(pair: String): List<Category> =
        if (!ContentAccess.isEnabled()) emptyList()
        else contentDatabase.getArticleDao().getCategoriesByLanguage(pair).map { it.toDomainCategory() }

    /** The texts of a course level's category ("<level>-<pair>"); none while the course content is off. */
    fun getQuoteTextsByLevel(level: String): List<String> {
        if (!ContentAccess.isEnabled()) return emptyList()
        val pair = ContentAccess.getLanguage()
        // The category slug is "$level-$pair"; for example, level "a1" with pair "en-es" gives
        // "a1-en-es", and the same pair is the language passed to the query.
        return contentDatabase.getCategoryDao().getQuotesForCategories(listOf("$level-$pair"), pair).map { it.quote }
    }

    /** The learnt language of the course pair in use ("pt" for "pt-BR"); null while the course content is off. */
    fun getRegionCode(): String? =
        if (!ContentAccess.isEnabled()) null else ContentAccess.getLanguage().substringBefore('-')

    /** The transcription text of a quote's word: its respelling, else its IPA; null when the quote has none. */
    fun getQuoteTranscriptionText(quoteId: String): String? =
        contentDatabase.getCategoryDao().findContentById(quoteId)?.let { it.respelling ?: it.ipa }

    /** The Words rows of the shipped content by quote id, read in one query when first asked (the content database is read only). */
    private val quoteWords: Map<String, WordsEntity> by lazy { contentDatabase.getCategoryDao().getQuoteWords() }

    /** The word of a quote (its Words row); null when the quote has none. */
    fun getQuoteWord(quoteId: String): String? = quoteWords[quoteId]?.word

    /** The first example sentence of a quote's word (its Words row's examples); null when it has none. */
    fun getQuoteExample(quoteId: String): String? = quoteWords[quoteId]?.examples?.parseStringList()?.firstOrNull()

    /** The languages of the installed content (course pairs such as "en-es"), each once. */
    fun getLanguages(): List<String> = contentDatabase.getArticleDao().getLanguages()

    /** The quote of the app's language whose word (its Words row, as toQuote gives it) is the word, as getUserQuote gives it; null when none has it. */
    fun findUserQuote(word: String): UserQuote? {
        val language = LanguageManager.getLanguage()
        // Entries are scanned in the order of the map the DAO returned, and isQuoteSaved runs its
        // queries for each id whose word matches, until one is saved in the app language.
        return quoteWords.entries.firstOrNull { (id, words) -> words.word == word && isQuoteSaved(id, language) }
            ?.let { getUserQuote(it.key) }
    }
}

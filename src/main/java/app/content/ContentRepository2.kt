/*
 * Serves quotes, categories, sections and word or author details from a Room content database,
 * picking the query language on each call. When ContentAccess is enabled, the language key comes
 * from the stored language rows. Those rows are loaded once, cached in memory and handed to
 * ContentAccess, and category slugs are remapped through ContentAccess. When it is disabled,
 * LanguageManager's language and the raw slugs are used instead. Rows become UserQuote or Category
 * values through small mappers, and some quote lists are also trimmed by exclusion sets and
 * QuoteFilters.
 */
package app.content

import android.content.Context

import com.velmerel.AppServices
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.DrawHelpers
import com.velmerel.managers.LanguageManager
import com.velmerel.model.Category
import com.velmerel.model.UserQuote
import com.velmerel.room.content.ContentDatabase

import app.model.AuthorInfo
import app.model.CategoryMapper
import app.model.CategorySection
import app.model.Transcription

import app.sort.ContentSortIndexBuilder
import app.sort.toEditableCategory
import app.sort.toSection
import app.sort.toUserCategory

import app.templates.QuoteFilters

import app.db.CategoryPairRow
import app.db.CategoryRow
import app.db.QuoteRow

import app.util.Logger2
import app.util.SlugUtils
import app.util.TextUtils2
import app.util.localeCode

import app.collections.ProStatus
import app.favorites.SavedFavorites
import app.quotes.QuoteKind

class ContentRepository2(private val context: Context, private val database: ContentDatabase) : ContentRepository {
    /**
     * Written only when a query returns rows, so an empty list means the languages have not been
     * loaded yet. An empty table is therefore queried again on every call. Being volatile lets
     * other threads see the cached list once it is set, though two threads may both run the query
     * before either stores its result.
     */
    @Volatile
    private var cachedItems: List<com.velmerel.room.content.entities.LanguageRow> = emptyList()

    companion object {
        private const val tag = "ContentRepository"
    }

    /**
     * Every query that takes a language goes through here, so switching ContentAccess on or off
     * changes which rows all of these methods see.
     */
    private fun getSearchLanguage() : String {
        return if (ContentAccess.isEnabled()) {
            getLanguageKey()
        } else {
            LanguageManager.getLanguage()
        }
    }

    /**
     * Loading the rows first ensures that ContentAccess has received them before LanguageSettings
     * builds the key from them.
     */
    private fun getLanguageKey(): String {
        val userLanguages : List<com.velmerel.room.content.entities.LanguageRow> = getUserLanguages()
        return LanguageSettings.updateLanguage(userLanguages)
    }

    /**
     * On a cache miss this queries the DAO, and it caches and publishes the rows only if the query
     * found any.
     */
    private fun getUserLanguages(): List<com.velmerel.room.content.entities.LanguageRow> {
        var items = cachedItems
        if (items.isEmpty()) {
            items = database.categoryDao().getLanguages()
            if (items.isNotEmpty()) {
                cachedItems = items
                ContentAccess.setLanguages(items)
            }
        }
        return items
    }
    //region Access

    fun getLanguages(): List<com.velmerel.room.content.entities.LanguageRow> {
        return if (ContentAccess.isEnabled()) getUserLanguages() else emptyList()
    }

    /**
     * This returns the part of the language key before the first dash, so "en-US" gives "en". A
     * key with no dash is returned whole.
     */
    fun getRegionCode(): String? {
        if (!ContentAccess.isEnabled()) return null
        val key = getLanguageKey()
        return key.substringBefore('-')
    }
    //endregion

    //region Quotes

    override fun getQuotes(
        category: Array<out String>,
        limit: Int,
        favoritesOnly: Boolean
    ): List<UserQuote> {
        Logger2.debug(
            tag,
            "getQuotes() called with: category = $category, limit = $limit"
        )
        val exclude = if (favoritesOnly) SavedFavorites().load(DrawHelpers.getEntries())
            .map { it.quoteId }
            .toSet()
        else DrawHelpers.getQuotes(DrawHelpers.ListType.Read, -1)
            .toSet()
        val quoteDao = database.quoteDao()
        val lang = getSearchLanguage()
        // Each requested slug is remapped for the current language before the DAO lookup, and
        // stays unchanged when ContentAccess is off.
        val ids = category.map { translateSlug(it) }

        // The sequence is lazy, so rows are filtered and mapped only until the limit is reached. A
        // limit of -1 means no cap. With limit 5, the first five rows not in the exclusion set are
        // taken, and QuoteFilters may then drop some of them, so the result can hold fewer than
        // five.
        return quoteDao.getQuotesByCategories(ids, lang)
            .asSequence()
            .filter { quote ->
                notInSet(exclude, quote)
            }
            .take(if (limit == -1) Int.MAX_VALUE else limit)
            .map { mapToQuote(it) }
            .let { QuoteFilters.filterQuotes(it).toList() }
    }

    override fun getQuotesByCategories(
        categoryIds: List<String>,
        limit: Int,
        offset: Int
    ): List<UserQuote> {
        val lang = getSearchLanguage()
        val quoteDao = database.quoteDao()
        return quoteDao.getQuotesForCategories(categoryIds, limit, lang, offset).map { row ->
            toUserQuote(row)
        }
    }

    override fun getQuotesBySlugs(slugs: List<String>, limit: Int): List<UserQuote> {
        val lang = getSearchLanguage()
        val excludeIds = DrawHelpers.getSeenQuotes().toSet()
        val quoteDao = database.quoteDao()
        // Slugs are resolved to category rows in the current language first, and the quote query
        // then uses their numeric ids as strings.
        val categoryIds = database.categoryDao().getCategoriesBySlugs(
            slugs.map { translateSlug(it) },
            lang
        ).map { it.id.toString() }
        val quotes = quoteDao.getQuotesByCategoryIds(categoryIds, limit)
        // The final subtraction removes any mapped quote equal to an element of the seen set,
        // after the limit has already been applied.
        return quotes.map { row ->
            toUserQuote(row)
        } - excludeIds
    }

    override fun getQuote4(quoteId: String): UserQuote? {
        Logger2.debug(
            tag,
            "getQuote() called with: quoteId = $quoteId"
        )
        val quote = database.quoteDao().getQuote(quoteId)?.let { row ->
            toUserQuote(row)
        }
        if (quote != null) return quote
        // If the quote is not in the content database, the widget quote table is the fallback. Its
        // text and id are wrapped with no categories, source "widget" and the default kind. The
        // method returns null only when both lookups miss.
        val backup = AppServices.database().widgetQuoteDao().getQuote(quoteId) ?: return null
        return UserQuote(
            backup.text,
            emptyList(),
            backup.quoteId,
            source = "widget",
            type = QuoteKind.DEFAULT.toString()
        )
    }

    override fun findQuotes(criteria: String): List<UserQuote> {
        Logger2.debug(
            tag,
            "findQuotes() called with: criteria = $criteria"
        )
        // Search results pass through QuoteFilters and are then de-duplicated, so a quote matched
        // by several rows appears once.
        return database.quoteDao().search(
            criteria,
            getSearchLanguage()
        ).asSequence().map { toUserQuote(it) }
            .let { QuoteFilters.filterQuotes(it).distinct().toList() }
    }

    fun getQuoteCategoryMap(quote: List<String>): Map<String, List<String>> {
        val quoteDao = database.quoteDao()
        val catDao = database.categoryDao()
        // A single id uses the direct category lookup. Larger lists are split into chunks of 999,
        // which stays within SQLite's default limit on bound parameters. If the same quote id
        // appears twice, toMap keeps the last pair.
        return if (quote.size == 1) mapOf(
            quote.first() to catDao.getCategoryIds(quote.first())
        ) else quote.chunked(999).asSequence().flatMap { ids ->
            quoteDao.getCategoryPairs(ids).asSequence()
        }.map { row ->
            row.toPairEntry()
        }.toMap()
    }

    fun getQuoteTextsByLevel(level: String): List<String> {
        if (!ContentAccess.isEnabled()) return emptyList()
        val lang = getSearchLanguage()
        // The category key is built as level, dash, language, for example "a1" and "en" give
        // "a1-en". This key is not passed through translateSlug.
        return database.quoteDao().getQuotesByCategories(
            listOf("$level-$lang"),
            lang
        ).map { it.text }
    }

    //region Search

    fun searchQuotes(word: String): List<UserQuote> {
        return database.quoteDao().findByWord(word, getSearchLanguage())
            .map { row -> toUserQuote(row) }
    }

    override fun getQuoteDetails(quoteId: String): AuthorInfo? {
        return database.quoteDao().findDetailsByQuoteId(quoteId)
            ?.let { row ->
                AuthorInfo(
                    TextUtils2.decode(row.author),
                    TextUtils2.decode(row.sources),
                    TextUtils2.decode(row.copyright),
                    row.rights
                )
            }
    }

    override fun getQuoteSource(quoteId: String): String? {
        if (!ContentAccess.isEnabled()) return null
        // A missing row, a null source and a blank source all give null.
        return database.quoteDao()
            .findDetails(quoteId, getSearchLanguage())
            ?.source
            ?.takeIf { it.isNotBlank() }
    }

    override fun getWordDetails(word: String): AuthorInfo? {
        return database.quoteDao().findDetailsByWord(word)?.let { row ->
            AuthorInfo(
                TextUtils2.decode(row.author),
                TextUtils2.decode(row.sources),
                TextUtils2.decode(row.copyright),
                row.rights
            )
        }
    }

    override fun getWordForQuote(quoteId: String, word: String): Transcription? {
        // With ContentAccess off, only the secondary text of the word summary is used. Null is
        // returned if there is no summary or it has no secondary text.
        if (!ContentAccess.isEnabled()) {
            return getWordSummary(word)?.secondaryText?.let { Transcription(secondaryText = it) }
        }
        val quoteDao = database.quoteDao()
        val lang = getSearchLanguage()
        // If the quote id has no details in this language, the fallback is the first word search
        // hit whose text, cut at the first '@' and trimmed, equals the word. For example "hello @
        // note" matches "hello". Details are then fetched by that row's id.
        val localQuote = quoteDao.findDetails(quoteId, lang)
            ?: quoteDao.findByWord(word, lang)
                .firstOrNull { row -> row.text.substringBefore('@').trim() == word }
                ?.let { row -> quoteDao.findDetailsById(row.id) }
        // Primary text wins when it is not blank, and secondary text is the fallback. If both are
        // blank, the result is null.
        return localQuote?.let { quote ->
            quote.primaryText?.takeIf { it.isNotBlank() }?.let { Transcription(primaryText = it) }
                ?: quote.secondaryText?.takeIf { it.isNotBlank() }?.let { Transcription(secondaryText = it) }
        }
    }

    //endregion

    //region Categories

    override fun getAllCategories2(): List<Category> {
        Logger2.debug(tag, "getAllCategories() called")
        val lang = getSearchLanguage()
        return database.categoryDao().getCategories(lang).map { row ->
            mapToCategory(row)
        }
    }

    fun findCategories(criteria: String): List<Category> {
        Logger2.debug(
            tag,
            "findCategories() called with: criteria = $criteria"
        )
        val lang = getSearchLanguage()
        return database.categoryDao().search(lang, criteria).map { row ->
            mapToCategory(row)
        }
    }

    fun getCategoriesByPair(pair: String): List<Category> {
        return if (!ContentAccess.isEnabled()) emptyList()
        else database.categoryDao().getCategories(pair).map { row ->
            mapToCategory(row)
        }
    }

    /**
     * There are three lookups in order: the locale's ContentManager categories, then a collection
     * for collection slugs, then the database row with a translated slug. The first hit wins.
     */
    override fun getCategory(slug: String): Category? {
        Logger2.debug(tag, "getCategory() called with: slug = $slug")
        val availableCategories = ContentManager.getCategories(context.localeCode())
        if (availableCategories.any { it.id == slug }) {
            return availableCategories.first { it.id == slug }
        }
        if (SlugUtils.isCollection(slug)) {
            val collection = ProStatus.findCollection(slug)
            if (collection != null) {
                return Category.fromCollection(collection, context.localeCode())
            }
        }
        return database.categoryDao().getCategory(
            translateSlug(slug),
            getSearchLanguage()
        )?.let { row ->
            mapToCategory(row)
        }
    }

    override fun findQuotesByText(quotes: String): List<Category> {
        return database.categoryDao().getCategoriesForQuotes(quotes)
            .map { mapToCategory(it) }
    }

    override fun getSections(editableOnly: Boolean): List<CategorySection> {
        Logger2.debug(tag, "getSections: ")
        // With ContentAccess on, the database sections are used directly. With it off, the sort
        // index is preferred, and the database sections are used only when the index cannot be
        // built.
        if (ContentAccess.isEnabled()) return buildSections()
        val index = ContentSortIndexBuilder(language = LanguageManager.getLanguage()).build()
            ?: return buildSections()

        val lang = getSearchLanguage()
        val categoryRows = database.categoryDao().getCategories(lang)
        val names = categoryRows.map { it.slug }
        val data = index.getSections()
            .map { node -> node.toSection(categoryRows) }
            .map { section ->
                val categories = section.categories.filter { category ->
                    val isGlobal = CategoryManager.isSystemCategory(category.id)
                    val isAllowed = !editableOnly || category.isEditable
                    val isUserOk = category.id in names && isAllowed
                    // System categories are kept whenever they pass the editable check. Other
                    // categories must also have an id that appears among the slugs of this
                    // language's category rows.
                    isGlobal && isAllowed || !isGlobal && isUserOk
                }
                section.copy(
                    categories = categories
                )
            }
        // Sections are de-duplicated by id, and the first one wins. Because the set accepts a
        // single null, only the first section with a null id is kept.
        val seen = HashSet<String?>()
        val result = ArrayList<CategorySection>()
        for (section in data) {
            if (seen.add(section.id)) result.add(section)
        }
        return result
    }

    override fun getWordSummary(word: String): Transcription? {
        return database.quoteDao().findSummaryByWord(word)?.let { row ->
            Transcription(row.primaryText, row.secondaryText)
        }
    }

    /**
     * Returns an empty list when the sort index cannot be built for the current language.
     */
    fun getEditableUserCategories(): List<Category> {
        Logger2.debug(tag, "getEditableUserCategories: ")
        val index = ContentSortIndexBuilder(language = LanguageManager.getLanguage()).build()
            ?: return emptyList()
        return index.getEditableUserCategories().map { it.toEditableCategory() }
    }

    fun getUserCategories(): List<Category> {
        Logger2.debug(tag, "getUserCategories: ")
        val index = ContentSortIndexBuilder(language = LanguageManager.getLanguage()).build()
            ?: return emptyList()
        return index.getUserCategories().map { it.toUserCategory() }
    }

    override fun hasQuoteInCategories(
        quoteId: String,
        currentLanguage: String
    ): Boolean {
        val catDao = database.categoryDao()
        val quoteDao = database.quoteDao()
        // The caller's language is used only when ContentAccess is off.
        val lang = if (ContentAccess.isEnabled())
            getSearchLanguage() else currentLanguage
        val categoryIds = catDao.getCategories(lang).map { it.id }
        val quote = quoteDao.getQuote(quoteId) ?: return false
        val quoteCats = catDao.getQuoteCategories(quote.id)
        // Returns false when the quote is missing or has no category links. Otherwise it is true
        // if any linked category id belongs to the categories listed for the chosen language.
        if (quoteCats.isEmpty()) return false
        return quoteCats.any { it.categoryId in categoryIds }
    }

    //endregion

    //region Helpers

    private fun buildSections(): List<CategorySection> {
        val lang = getSearchLanguage()

        // Each section row triggers its own category query, so the cost grows with the number of
        // sections.
        return database.languageDao().getSections(lang).map { row ->
            val categories = database.categoryDao()
                .getSectionCategories(row.id).map { row ->
                    mapToCategory(row)
                }
            CategorySection(row.name, TextUtils2.toArrayList(categories))
        }
    }

    /**
     * When ContentAccess is disabled the slug is returned unchanged, with no lookup.
     */
    private fun translateSlug(slug: String): String {
        return if (ContentAccess.isEnabled()) {
            // Makes sure the language list is loaded before mapping the slug
            getLanguageKey()
            ContentAccess.mapSlug(slug)
        } else slug
    }

    private fun mapToQuote(row: QuoteRow): UserQuote {
        return toUserQuote(row)
    }

    private fun notInSet(set: Set<String>, row: QuoteRow): Boolean {
        return row.quoteId !in set
    }

    private fun mapToCategory(row: CategoryRow): Category {
        return CategoryMapper.toCategory(row)
    }

    private fun toUserQuote(row: QuoteRow): UserQuote {
        return UserQuote(row.text, id = row.quoteId)
    }

    private fun CategoryPairRow.toPairEntry(): Pair<String, List<String>> {
        // Category ids arrive as one comma-joined string, so "3,7" becomes ["3", "7"], and an
        // empty string becomes a list holding one empty entry.
        return quoteId to categoryIds.split(",")
    }
    //endregion
}

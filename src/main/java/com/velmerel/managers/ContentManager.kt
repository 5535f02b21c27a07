/*
 * Serves categories, sections and quotes from a content repository, and sorts every category list
 * it returns using the index for the app language. initialize must run first: it supplies the
 * context that the repository, the string lookups and the telephony check read. Repository reads
 * pass through a filter that, when content is gated, drops hidden categories. The visible-section
 * path also drops reframe categories when the assistant is off. Default and fallback lookups try
 * several slugs in turn and return the first match.
 */
package com.velmerel.managers

import android.content.Context
import android.telephony.TelephonyManager
import android.util.Log
import app.res.StringIds
import com.velmerel.AppInfo
import com.velmerel.managers.assistant.AssistantRepository
import com.velmerel.model.Category
import com.velmerel.model.UserQuote
import app.content.Section
import app.content.isReframeThoughts
import app.content.QuoteCategory
import kotlin.properties.Delegates
import app.content.CategoryIds
import app.content.ContentAccess
import app.base.RoomProvider
import app.category.sort.CachedCategorySorter
import app.collections.CollectionsManager
import app.common.util.withLocale
import app.content.sort.DiskContentSortDatasource
import app.content2.ContentRepository
import app.sections.SectionDecorator
import app.sections.applyDecorators
import app.feed.SlugCriteria
import sorting.CategorySorter
import app.util.AppInstallChecker
import app.util.CategoryExtrasCodec
import app.util.Logger2
import app.util.TextUtils2
import java.util.Locale

object ContentManager {

    /**
     * Built on first access from the stored context and then reused.
     */
    @Volatile
    private var cachedDatabase: ContentRepository? = null

    private val database: ContentRepository
        get() = cachedDatabase
            ?: ContentRepository(context, RoomProvider.contentDatabase).also { cachedDatabase = it }

    /** Names categories from the sort index of the app language. */
    private val categorySorter: CategorySorter
        get() = CachedCategorySorter(DiskContentSortDatasource(language = SettingsManager.getLanguage()))

    @Volatile
    private var initialized = false
    /**
     * Reading this before initialize throws IllegalStateException, because Delegates.notNull has
     * no value until then.
     */
    private var context by Delegates.notNull<Context>()

    /**
     * A category already found wins; otherwise the default slug is looked up directly.
     */
    private fun resolveCategory(category: Category?): Category? {
        if (category != null) return category
        return database.getCategory(CategoryIds.getDefaultSlug())
    }

    fun getQuotesByIds(quoteId: List<String>): Map<String, List<String>>? {
        return database.mapQuotesToCategories(quoteId)
    }

    fun searchCategories(search: String): List<Category> {
        val search = search.lowercase()
        val rawCategories = database.findCategories(search)
        // When content is not gated every category passes; when gated, only ids not marked hidden
        // pass.
        val filtered = rawCategories.filter { category ->
            !ContentAccess.isGated() || !ContentAccess.isHiddenCategory(category.id)
        }
        return categorySorter.sortCategories(filtered)
    }

    fun getCategories(): List<Category> {
        return categorySorter.sortCategories(database.getAllCategories())
    }

    fun getCategoryName(categorySlug: String): String {
        Logger2.log("ContentManager", "getCategoryName() called with: categorySlug = $categorySlug")
        val resolved = context.withLocale()
        // Prefixes are checked in this order and the first match returns. Slugs matching none fall
        // through to collections, then to a database category, then to a generic string.
        if (categorySlug.startsWith(QuoteCategory.Own.slug)) return resolved.getString(StringIds.pa)
        if (categorySlug.startsWith(QuoteCategory.PastQuotes.slug)) return resolved.getString(StringIds.mj)
        if (categorySlug.startsWith(QuoteCategory.Favorites.slug)) return resolved.getString(StringIds.V4)
        if (categorySlug.startsWith(QuoteCategory.Mood.slug)) return resolved.getString(StringIds.e9)
        if (categorySlug.startsWith(QuoteCategory.ReframeThougts.slug)) {
            return AssistantRepository.getReframeCategory(context).name!!
        }

        if (TextUtils2.isCollectionSlug(categorySlug)) {
            val collection = CollectionsManager.getCollectionBySlug(categorySlug)
            // An unknown collection slug yields an empty name, not the generic fallback.
            return collection?.name ?: ""
        }
        return getCategoryBySlug(categorySlug)?.title ?: context.withLocale().getString(StringIds.ej)
    }

    fun getLocalizedCategories(context: Context = ServiceLocator.context): List<Category> {
        return categorySorter.sortCategories(database.getEditableUserCategories())
    }

    fun getQuote(quoteId: String): UserQuote? {
        return database.getUserQuote(quoteId)
    }

    fun getCategorySections(): List<Section> {
        val defaultSections = database.getSections(true)
        // Decorators run first; each section's categories are then sorted and encoded back into
        // the section copy.
        return defaultSections.applyDecorators(SectionDecorator.defaultDecorators())
            .map { section ->
                section.copy(categories = CategoryExtrasCodec.encode(
                    categorySorter.sortCategories(section.categories)))
            }
    }

    fun getVisibleSections(context: Context): List<Section> {
        // Reframe categories are hidden only when the assistant is off; the gating filter applies
        // on top of that.
        val hideReframe = !AssistantRepository.isAssistantEnabled()
        val defaultSections = database.getSections(false)
        val externalSections = SectionDecorator.sectionDecorators(context, database)
        val combined = defaultSections.applyDecorators(externalSections)
        return combined.mapNotNull { section ->
            val visibleCategories = section.categories.filter { category ->
                (!hideReframe || !category.isReframeThoughts()) &&
                    (!ContentAccess.isGated() || !ContentAccess.isHiddenCategory(category.id))
            }
            // Sections emptied by the filter are dropped; sections that were empty already stay.
            if (visibleCategories.isEmpty() && section.categories.isNotEmpty()) return@mapNotNull null
            section.copy(
                categories = CategoryExtrasCodec.encode(
                    categorySorter.sortCategories(visibleCategories)
                )
            )
        }
    }

    fun getFeaturedCategories(context: Context): List<Category> {
        return categorySorter.sortCategories(database.getUserCategories())
    }

    /**
     * isFree swaps Collections for Default. False gives Favorites, Collections, Own, PastQuotes;
     * true gives Default, Favorites, Own, PastQuotes. Only PastQuotes passes false as the third
     * argument.
     */
    fun buildDefaultCategories(context: Context, isFree: Boolean = false): List<Category> {
        val categories = mutableListOf<Category>()
        if (isFree) {
            categories.add(
                Category(QuoteCategory.Default.slug, context.getString(StringIds.z6), true)
            )
        }
        categories.add(
            Category(QuoteCategory.Favorites.slug, context.getString(StringIds.V4), true)
        )
        if (!isFree) {
            categories.add(
                Category(QuoteCategory.Collections.slug, context.getString(StringIds.na), true)
            )
        }
        categories.add(Category(QuoteCategory.Own.slug, context.getString(StringIds.pa), true))
        categories.add(
            Category(QuoteCategory.PastQuotes.slug, context.getString(StringIds.mj), false)
        )
        return categories.toList()
    }

    /**
     * Must run before any method that reads context, including the lazily built repository.
     */
    fun initialize(context: Context) {
        this.context = context
        initialized = true
    }

    fun isFreeContentCountry(): Boolean {
        val ids = listOf("IN")

        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

        if (tm != null) {
            // The network country code is uppercased with Locale.ROOT so the check does not depend
            // on the device locale.
            val countryCodeValue = tm.networkCountryIso.uppercase(Locale.ROOT)
            Logger2.log("isFreeContentCountry", "countryCodeValue -> $countryCodeValue")

            return countryCodeValue in ids
        } else {

            // Without a telephony service the country cannot be read, so the answer is false.
            Log.v("isFreeContentCountry", "countryCodeValue -> NO TELEPHONY SERVICE")
            return false
        }
    }

    fun isInitialized(): Boolean = initialized

    /**
     * Slugs are tried in order and the first one found wins. If none is found, the result is null.
     */
    fun findFirstCategory(criteria: SlugCriteria): Category? {
        for (slug in criteria.allSlugs()) {
            val category = database.getCategory(slug)
            // The found category is passed through the sorter before it is returned.
            if (category != null) return categorySorter.sortCategory(category)
        }
        return null
    }

    fun getCategoryBySlug(slug: String): Category? {
        return database.getCategory(slug)?.let { categorySorter.sortCategory(it) }
    }

    fun getDefaultCategory(): Category? {
        // Tries the configured default slug together with variants of the built-in default slug.
        val criteria = SlugCriteria(CategoryIds.getDefaultSlug(), SlugTransformer.variantsOf(QuoteCategory.Default.slug))
        var category: Category? = null
        for (slug in criteria.allSlugs()) {
            category = database.getCategory(slug)
            if (category != null) break
        }
        // If no candidate matched, this looks up the configured default slug again on its own.
        category = resolveCategory(category)

        if (category == null) {
            // A missing default is logged as an error, not thrown, and the caller receives null.
            Logger2.error(NullPointerException("Cannot fetch default category: ${criteria.allSlugs().joinToString()}"))
        }
        return category?.let { categorySorter.sortCategory(it) }
    }

    fun getQuotesByPair(pair: String): List<Category> {
        return database.getCategoriesByPair(pair)
    }

    fun getAllQuotes(): List<String> {
        return database.getLanguages()
    }

    fun getQuotesByLevel(level: String): List<String> {
        return database.getQuoteTextsByLevel(level)
    }

    fun getContentVersion(): String? {
        return database.getRegionCode()
    }

    /** A random mix of the categories, in a new order each time. */
    fun getMixCategories(): List<Category> {
        return getCategories().shuffled()
    }

    /**
     * Reads the category's quotes once, so that its feed opens without waiting; for a language
     * other than the app's (lang) there is nothing cached to warm.
     */
    fun preloadCategory(category: Category, lang: String?) {
        if (lang != null && lang != SettingsManager.getLanguage()) return
        // The rows read here are discarded; at most PRELOAD_LIMIT quotes of the one category are
        // read.
        database.getQuotes(arrayOf(category.id), PRELOAD_LIMIT)
    }

    private const val PRELOAD_LIMIT = 20
}

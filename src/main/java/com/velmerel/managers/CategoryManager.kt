/*
 * Keeps the user's category choices in shared preferences: one selected category, the own mix of
 * category ids, recently used categories and reminder categories. Reads of the own mix go through
 * getOwnMixCategories. It lets a stored selection take priority over the mix and falls back to the
 * content default category. It accepts both a JSON list of categories and a pipe-separated id
 * string. Saving a changed mix clears the selection and, through refreshOwnMix, updates installed
 * widgets and hands the resolved categories to QuoteSyncer. init must run before any method that
 * needs the context or preferences, and the @JvmStatic members expose the same storage to Java
 * callers.
 */
package com.velmerel.managers

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.content.QuoteCategory
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velmerel.managers.assistant.AssistantRepository
import com.velmerel.model.Category
import com.velmerel.model.fromCollection
import widget.WidgetUpdateReason
import widget.WidgetUpdater
import app.res.StringIds
import app.collections.CollectionsManager
import app.util.AppInstallChecker
import app.util.CategoryExtrasCodec
import app.util.TextUtils2
import kotlin.properties.Delegates

object CategoryManager {
    private const val PREF_CATEGORY_SELECTED = "PREF_CATEGORY_SELECTED_com.velmerel.motivation"
    private const val PREF_CATEGORY_OWN_MIX = "PREF_CATEGORY_OWN_MIXcom.hrd.motivation"
    private const val PREF_RECENT_CATEGORIES = "PREF_RECENT_CATEGORIEScom.hrd.motivation"
    private const val PREF_CATEGORY_REMINDERS = "pref_category_reminderscom.velmerel.motivation"

    private const val SEPARATOR = "|"
    /**
     * Set by init; reading it earlier throws IllegalStateException from Delegates.notNull, so
     * every method that reaches getPreferences or string resources needs init first.
     */
    private var context: Context by Delegates.notNull()

    /**
     * True for the five built-in slugs listed and for any id with the "collection_" prefix;
     * isUserCategory below is the narrower set of favorites, own quotes and collections.
     */
    fun isSystemCategory(categoryId: String): Boolean {
        val userDefaults = listOf(
            QuoteCategory.Favorites.slug,
            QuoteCategory.Own.slug,
            QuoteCategory.PastQuotes.slug,
            QuoteCategory.ReframeThougts.slug,
            QuoteCategory.Mood.slug
        )
        return userDefaults.contains(categoryId) || categoryId.startsWith("collection_")
    }

    fun isUserCategory(categoryId: String): Boolean {
        val userDefaults = listOf(
            QuoteCategory.Favorites.slug,
            QuoteCategory.Own.slug
        )
        return userDefaults.contains(categoryId) || categoryId.startsWith("collection_")
    }

    fun isFreeTopic(topicId: String): Boolean {
        // Looks the topic up among ContentManager's categories; an unknown id counts as not free.
        return ContentManager.getCategories().find { it.id == topicId }?.isFree ?: false
    }

    fun init(context: Context) {
        this.context = context
    }

    /**
     * Builds one Category per collection from CollectionsManager, in its order; with no
     * collections the list is empty.
     */
    fun getAllCategories(): ArrayList<Category> {
        val categories = CollectionsManager.getAllCollections()
        return ArrayList<Category>().apply {
            if (categories.isNotEmpty()) {
                categories.forEach {
                    add(Category.fromCollection(it, context))
                }
            }
        }
    }

    fun getPreferences(): SharedPreferences {
        return AppInstallChecker.getPreferences(context)
    }

    private fun createFavoritesCategory(context: Context): Category {
        return Category(QuoteCategory.Favorites.slug, context.getString(StringIds.favoritesTitle))
    }

    private fun createOwnCategory(context: Context): Category {
        return Category(QuoteCategory.Own.slug, context.getString(StringIds.ownTitle))
    }

    private fun createPastQuotesCategory(context: Context): Category {
        return Category(QuoteCategory.PastQuotes.slug, context.getString(StringIds.pastQuotesTitle))
    }

    /**
     * A missing key gives an empty list; duplicates by id keep their first occurrence before
     * CategoryExtrasCodec.restore.
     */
    fun getRecentCategories(): ArrayList<Category> {
        return getPreferences().getString(PREF_RECENT_CATEGORIES, null)?.let { json ->
            val listType = object : TypeToken<List<Category>>() {}.type
            CategoryExtrasCodec.restore((Gson().fromJson<List<Category>>(json, listType) ?: emptyList<Category>()).distinctBy { it.id })
        } ?: ArrayList()
    }

    /**
     * Built-in slugs map to freshly built categories with localized titles; any other id goes to
     * findCategoryByIdPrefix.
     */
    fun getCategoryById(categoryId: String, context: Context): Category {
        return when {
            categoryId == QuoteCategory.Favorites.slug -> createFavoritesCategory(context)
            categoryId == QuoteCategory.Own.slug -> createOwnCategory(context)
            categoryId == QuoteCategory.PastQuotes.slug -> createPastQuotesCategory(context)
            categoryId == QuoteCategory.Mood.slug -> MoodCategoryManager.getMoodCategory(context)
            categoryId == QuoteCategory.ReframeThougts.slug -> AssistantRepository.getReframeCategory(context)
            else -> findCategoryByIdPrefix(categoryId)
        }
    }

    /**
     * Returns the id itself when the mix holds exactly one category, else "mix", which is also the
     * result for an empty mix.
     */
    fun getOwnMixId(): String {
        val ids = getOwnMixCategories()
        return if (ids.isSingleCategory()) {
            ids[0]
        } else {
            "mix"
        }
    }

    fun getOwnMixCategories(): List<String> {
        val selected = getSelectedCategoryId()
        val preferences = getPreferences()
        // Priority: the selected id (converted to a slug), then the stored mix string, then the
        // default category id; an empty string counts as missing, and with no default the result
        // is an empty list.
        val ownMixIds = (selected ?: preferences.getString(PREF_CATEGORY_OWN_MIX, null))
            ?.takeIf { it.isNotEmpty() }
            ?: ContentManager.getDefaultCategory()?.id
            ?: return emptyList()

        // Parses the string as a JSON list of categories and drops null entries; a parse failure
        // is sent to Crashlytics and becomes an empty list, so ownMix is normally a success.
        val ownMix = runCatching {
            val type = TypeToken.getParameterized(List::class.java, Category::class.java)
            runCatching { Gson().fromJson<List<Category?>?>(ownMixIds, type.type) }
                .onFailure { FirebaseCrashlytics.getInstance().recordException(it) }
                .map { it?.filterNotNull() }
                .getOrElse { emptyList() }
                ?: emptyList()
        }

        // A stored "[]" means explicitly empty. Otherwise an empty parse falls back to the
        // pipe-separated form: a raw "a|b", which is not a JSON array, yields ["a", "b"], and a
        // single selected id yields a one-element list.
        return ownMix.mapCatching { categories ->
            when {
                ownMixIds == "[]" -> emptyList()
                categories.isEmpty() -> ownMixIds.split(SEPARATOR) // Use the older method.
                else -> categories.map { it.id }
            }
        }.getOrElse { emptyList() }
    }

    fun getOwnMixIdsString(): String = getOwnMixCategories().joinToString(",")

    /**
     * Resets to the default category when the mix is empty or none of its entries has content.
     */
    fun ensureOwnMixNotEmpty() {
        val own = getOwnMixCategories()
        if (own.isEmpty() || !hasOwnMixContent()) applyDefaultOwnMix()
    }

    private fun hasOwnMixContent(): Boolean {
        val ids = getOwnMixCategories()
        if (ids.isEmpty()) return false
        // Favorites and own quotes need at least one saved quote, and a collection needs at least
        // one item; any other non-collection id counts as having content.
        return ids.any { id ->
            when {
                id == QuoteCategory.Favorites.slug -> FavoritesManager.countFavorites() > 0
                id == QuoteCategory.Own.slug -> OwnQuotesManager.countQuotes() > 0
                !TextUtils2.isCollectionId(id) -> true
                else -> (CollectionsManager.getCollectionById(id)?.count() ?: 0) > 0
            }
        }
    }

    fun List<String>.isSingleCategory(): Boolean = size == 1

    /**
     * Does nothing without a default category; otherwise goes through saveOwnMix, which also
     * clears the selection.
     */
    fun applyDefaultOwnMix() {
        ContentManager.getDefaultCategory()?.let { default ->
            saveOwnMix(listOf(default))
        }
    }

    /**
     * Writes the ids pipe-separated without clearing the selection or refreshing widgets and sync.
     */
    fun saveOwnMixIds(categoryIds: List<String>) {
        getPreferences().edit {
            putString(PREF_CATEGORY_OWN_MIX, categoryIds.joinToString(SEPARATOR))
        }
    }

    fun saveOwnMix(categoriesOwnMix: List<Category>) {
        // Read before the write so the comparison below sees the old mix, including a selection
        // that is about to be removed.
        val previousOwn = getOwnMixCategories()
        val ownMix = categoriesOwnMix.map { it.id }

        getPreferences().edit {
            // The selection is removed because getOwnMixCategories would otherwise keep returning
            // it instead of the new mix.
            remove(PREF_CATEGORY_SELECTED)
            putString(PREF_CATEGORY_OWN_MIX, categoriesOwnMix.joinToString(SEPARATOR) { it.id })
        }

        // Compared as sets, so reordering or repeating the same ids does not trigger a refresh.
        if (previousOwn.toSet() != ownMix.toSet()) {
            refreshOwnMix(ownMix)
        }
    }

    /**
     * Unlike saveOwnMix, always refreshes and leaves any stored selection in place, and that
     * selection still takes priority when the mix is read.
     */
    fun saveOwnMixAndRefresh(categories: List<String>) {
        getPreferences().edit { putString(PREF_CATEGORY_OWN_MIX, categories.joinToString(SEPARATOR)) }
        refreshOwnMix(categories)
    }

    fun saveRecentCategories(categories: List<Category>) {
        getPreferences().edit {
            // Duplicates by id are dropped before writing, keeping the first.
            putString(PREF_RECENT_CATEGORIES, Gson().toJson(categories.distinctBy { it.id }))
        }
    }

    /**
     * Widgets update only when some are installed; slugs that ContentManager cannot resolve are
     * left out of the list given to QuoteSyncer, and a null list sends an empty one.
     */
    private fun refreshOwnMix(ownMix: List<String>?) {
        if (QuoteSyncer.hasWidgetsInstalled(context)) {
            WidgetUpdater.update(WidgetUpdateReason.DEFAULT)
        }

        FeedManager.ensureAudioPreloadObserved()
        QuoteSyncer.updateCategories(ownMix.orEmpty().mapNotNull { ContentManager.getCategoryBySlug(it) })
    }

    private fun getSelectedCategoryId(asSlug: Boolean = true): String? {
        val preferences = getPreferences()
        val json = preferences.getString(PREF_CATEGORY_SELECTED, null)
        // The selection may be stored as Category JSON or as a raw id; as a slug, a raw "a_b"
        // becomes "a-b", otherwise a raw id is returned as stored. A missing key yields null.
        return runCatching {
            Gson().fromJson(json, Category::class.java).id
        }.recoverCatching {
            // Not stored as JSON: use the raw value, with underscores turned into dashes for a slug.
            if (asSlug) json!!.replace("_", "-") else json!!
        }.getOrNull()
    }

    private fun findCategoryByIdPrefix(categoryId: String): Category {
        // Returns the first collection category whose id starts with the given id; first throws
        // NoSuchElementException when none matches, so getCategoryById throws for an unknown id.
        return getAllCategories().first { it.id.startsWith(categoryId) }
    }

    // The older views screens' forms (the left-out CategoryManager.java): the selected category
    // (null selects the own mix) and the own mix as categories, in this object's storage.

    @JvmStatic
    fun getCategorySelected(): String = getSelectedCategoryId(asSlug = false) ?: context.getString(com.velmerel.motivation.R.string.default_category)

    /**
     * Null removes the selection so readers fall back to the stored own mix; a value is stored
     * raw, and getOwnMixCategories turns underscores into dashes when reading it as a slug.
     */
    @JvmStatic
    fun setCategorySelected(categoryId: String?) {
        getPreferences().edit { if (categoryId == null) remove(PREF_CATEGORY_SELECTED) else putString(PREF_CATEGORY_SELECTED, categoryId) }
    }

    /** The stored own mix, without the selected category that [getOwnMixCategories] puts first. */
    @JvmStatic
    fun getCategoriesOwnMix(): ArrayList<Category> =
        getPreferences().getString(PREF_CATEGORY_OWN_MIX, null).orEmpty().split(SEPARATOR)
            .filter { it.isNotEmpty() && it != "[]" }
            .mapTo(ArrayList()) { ContentManager.getCategoryBySlug(it) ?: Category(it) }

    /** Stores an explicitly empty mix ("[]"), as [getOwnMixCategories] reads it. */
    @JvmStatic
    fun clearCategoriesOwnMix() {
        getPreferences().edit { putString(PREF_CATEGORY_OWN_MIX, "[]") }
    }

    @JvmStatic
    fun addCategoryOwnMix(category: Category) {
        // Uses the pipe-separated reading and appends only an id not yet present; going through
        // saveOwnMixIds means no refresh happens.
        val ids = getCategoriesOwnMix().map { it.id }
        if (category.id !in ids) saveOwnMixIds(ids + category.id)
    }

    @JvmStatic
    fun getCategoriesReminders(): ArrayList<Category> =
        getPreferences().getString(PREF_CATEGORY_REMINDERS, null)?.let {
            // A missing key gives an empty list, and the "[]" written by clearCategoriesReminder
            // parses to an empty list too.
            Gson().fromJson<ArrayList<Category>>(it, object : TypeToken<ArrayList<Category>>() {}.type)
        } ?: ArrayList()

    @JvmStatic
    fun clearCategoriesReminder() {
        getPreferences().edit { putString(PREF_CATEGORY_REMINDERS, "[]") }
    }

    @JvmStatic
    fun addCategoryReminder(category: Category) {
        val categories = getCategoriesReminders()
        // The duplicate check uses Category's equals, not only the id; the list is written back
        // even when nothing was added.
        if (category !in categories) categories.add(category)
        getPreferences().edit { putString(PREF_CATEGORY_REMINDERS, Gson().toJson(categories)) }
    }
}

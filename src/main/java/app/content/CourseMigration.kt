/*
 * Keeps stored category references in step with the active course language pair. start queues
 * migrateCourses on a one-thread scope, and queues it again on every language change.
 * migrateCourses compares the saved pair with the current one. When they differ, remapCategories
 * rewrites category ids in widgets, routines, recent categories and the own mix through
 * rewriteSlug, then refreshes widgets and streaks. The new pair is saved afterwards and sent as
 * analytics super properties.
 */
package app.content

import android.app.Application
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.FeedManager
import com.velmerel.managers.QuoteSyncer
import com.velmerel.managers.RoutineManager
import com.velmerel.managers.StreakSyncer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.util.CategoryExtrasCodec
import app.widget2.WidgetManager

object CourseMigration {

    // Parallelism of 1 keeps migrations from running at the same time
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default.limitedParallelism(1))

    /**
     * Returns at once when content access is disabled. Otherwise it registers the change listener
     * before it queues the first migration.
     */
    fun start(application: Application) {
        if (!ContentAccess.isEnabled()) return

        LanguageSettings.setOnChangeListener { launchMigration(application) }
        scope.launch { migrateCourses(application) }
    }

    private fun launchMigration(application: Application) {
        scope.launch { migrateCourses(application) }
    }

    private fun remapCategories(
        application: Application,
        fromPair: String,
        toPair: String
    ) {
        val mappedQuotes = ContentManager.getQuotesByPair(toPair)
        val mappedCategories = mappedQuotes.associateBy { it.id }

        fun remapCategoryId(categoryId: String): String {
            return rewriteSlug(categoryId, fromPair, toPair) { mappedCategories.containsKey(it) }
        }

        QuoteSyncer.getWidgets().forEach { widget ->
            val updatedCategories = widget.categories.map { remapCategoryId(it) }.distinct()
            // Each widget gets its categories remapped and de-duplicated, its stored quote id
            // cleared and its update time reset to 0.
            val updatedWidget = widget.copy(categories = updatedCategories, quoteId = null, widgetDateUpdate = 0L)
            QuoteSyncer.updateWidget(updatedWidget)
        }

        RoutineManager.loadRoutines().forEach { routine ->
            val remappedCategories = routine.categories
                .mapNotNull { previous ->
                    val remappedId = remapCategoryId(previous.id)
                    // An unchanged id keeps the original object. A changed id is looked up in
                    // mappedCategories, then by slug, and a null result is dropped by mapNotNull.
                    if (remappedId == previous.id) previous else mappedCategories[remappedId] ?: ContentManager.getCategoryBySlug(remappedId)
                }
                .distinctBy { it.id }
            routine.categories = CategoryExtrasCodec.encode(remappedCategories)
            RoutineManager.setRoutineActive(routine)
        }

        val remappedSavedCategories = CategoryManager.getRecentCategories().mapNotNull { saved ->
            val remappedId = remapCategoryId(saved.id)
            if (remappedId == saved.id) {
                saved
            } else {
                mappedCategories[remappedId] ?: ContentManager.getCategoryBySlug(remappedId)
            }
        }.distinctBy { it.id }
        CategoryManager.saveRecentCategories(remappedSavedCategories)

        val ownMixCategories = CategoryManager.getOwnMixCategories()
        // Only one branch runs: a non-empty own mix is saved and refreshed, otherwise the feed is
        // reloaded.
        if (ownMixCategories.isNotEmpty()) {
            val remappedOwnMix = ownMixCategories.map { remapCategoryId(it) }.distinct()
            CategoryManager.saveOwnMixAndRefresh(remappedOwnMix)
        } else {
            FeedManager.reloadFeed()
        }

        WidgetManager.clearCachedQuote()
        QuoteSyncer.updateAllWidgets(application)
        StreakSyncer.sync(application)
    }

    private fun migrateCourses(application: Application) {
        val allQuotes = ContentManager.getAllQuotes()
        // With no quotes the run stops before the saved pair is touched, so a later run still sees
        // the old pair.
        if (allQuotes.isEmpty()) return

        val currentPair = LanguageSettings.updateLanguage(allQuotes)
        val store = LanguageSettings.store
        val previousPair = store.get("zalroviaCourseDataPair")
        val change = changedPair(previousPair, currentPair)

        // On the first run the saved pair is null, so nothing is remapped and only the pair is
        // stored.
        if (change != null) {
            remapCategories(application, change.first, change.second)
        }
        // The pair is saved after remapping, so if remapCategories throws, the old pair stays and
        // the next run retries.
        store.put("zalroviaCourseDataPair", currentPair)

        val coursePairs = ContentAccess.analyticsProperties(currentPair).toList()
        AnalyticsManager.setSuperProperties(*coursePairs.toTypedArray())
    }

    /** Returns the saved and current pair when the saved one differs from [current]. */
    fun changedPair(saved: String?, current: String): Pair<String, String>? {
        // Example: saved "a" and current "b" give ("a", "b"); saved "b" or null gives null.
        if (saved != null && saved != current) {
            return saved to current
        }
        return null
    }

    fun rewriteSlug(
        slug: String,
        fromPair: String,
        toPair: String,
        exists: (String) -> Boolean
    ): String {
        if (CategoryIds.isDefaultCategory(slug)) return ContentAccess.defaultCategoryId(toPair)

        val suffix = "-$fromPair"
        if (!slug.endsWith(suffix)) return slug

        // Default categories always become the default id of toPair. Example: slug "calm-x" with
        // fromPair "x" ends with "-x" and becomes "calm-" + "y" = "calm-y". It is kept if exists
        // accepts it, else the default id for "y" is used.
        val candidate = slug.substringBeforeLast(fromPair) + toPair
        return if (exists(candidate)) candidate else ContentAccess.defaultCategoryId(toPair)
    }
}

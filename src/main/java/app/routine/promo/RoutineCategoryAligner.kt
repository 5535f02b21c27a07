package app.routine.promo

import android.content.SharedPreferences
import app.content.CategoryIds
import app.content.ContentAccess
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import app.util.AppInstallChecker
import checkin.CheckInManager
import com.velmerel.managers.RoutineManager
import com.velmerel.model.Routine
import org.json.JSONObject
import settings.SettingsRepository
import app.util.CategoryExtrasCodec

/**
 * Keeps the categories of the user's own routines aligned with the current
 * language pair and learning level, and remembers per routine where its
 * categories came from (a level key or "manual").
 */
object RoutineCategoryAligner {

    /** Learning level of the user. */
    enum class Level(val key: String) {
        Beginner("beginner"),
        Intermediate("intermediate"),
        Advanced("advanced"),
    }

    /**
     * Maps onboarding answers to levels. An unknown answer falls through to Beginner in
     * resolveLevel.
     */
    private val levelByKey =
        mapOf(
            "none" to Level.Beginner,
            "basic_words" to Level.Beginner,
            "conversations" to Level.Intermediate,
            "comfortable" to Level.Advanced,
        )

    private val preferences: SharedPreferences by lazy { createPreferences() }

    private fun createPreferences(): SharedPreferences =
        AppInstallChecker.getPreferences(ServiceLocator.context)

    /**
     * Decides the categories a routine should hold. A routine with a manual
     * origin, or whose slugs don't look like a level default, keeps its slugs
     * and is marked manual; otherwise it gets the general category for
     * [level] and [pair], with the level as origin.
     */
    fun align(
        slugs: List<String>,
        pair: String,
        level: Level,
        origin: String?,
        isGeneral: (String) -> Boolean = CategoryIds::isDefaultCategory,
    ): Alignment {
        // A manual origin is sticky: its slugs are never replaced.
        if (origin == CATEGORY_ORIGIN_MANUAL) return Alignment(slugs, CATEGORY_ORIGIN_MANUAL)
        val singleSlug = slugs.singleOrNull()
        val slugLevel = singleSlug?.let { findLevelByPrefix(it) }
        // Slugs are kept as manual only if every test holds. Example, target Intermediate:
        // ["beginner-P"] with origin "beginner" or null is replaced by ["intermediate-P"]. Empty
        // slugs always get the level default.
        if (slugs.isNotEmpty() &&
            (singleSlug == null || !isGeneral(singleSlug)) &&
            slugLevel != level &&
            (slugLevel == null || slugLevel.key != origin) &&
            (origin != null || slugLevel != Level.Beginner)
        ) {
            return Alignment(slugs, CATEGORY_ORIGIN_MANUAL)
        }
        // buildKey(Advanced, "P") gives "advanced-P".
        return Alignment(listOf(buildKey(level, pair)), level.key)
    }

    /**
     * Only the level prefix is checked, so a slug built for another pair still maps to a level.
     */
    private fun findLevelByPrefix(slug: String): Level? =
        Level.entries.firstOrNull { slug.startsWith("${it.key}-") }

    data class Alignment(val categories: List<String>, val origin: String?)

    /** Slug of the general category for [level] and [pair]. */
    fun buildKey(level: Level, pair: String): String = "${level.key}-$pair"

    /** Derive the learning level — premium-only above Beginner; defaults to Beginner. */
    fun resolveLevel(
        premium: Boolean,
        language: String?,
        levelKey: String?,
    ): Level =
        when {
            // Non-premium users are always Beginner. For premium users the settings value is tried
            // as a level key before the onboarding answer.
            !premium -> Level.Beginner
            else ->
                Level.entries.find { it.key == language }
                    ?: levelKey?.let { levelByKey[it] }
                    ?: Level.Beginner
        }

    /**
     * Re-aligns the categories of every eligible routine and stores the
     * resulting origins. Routines whose aligned categories can't all be
     * resolved are left unchanged.
     */
    @Synchronized
    fun realignRoutines() {
        val pair = ContentAccess.getLanguage()
        val level =
            resolveLevel(
                SettingsManager.isPremium(),
                SettingsRepository.getSettings().getLanguageLevel(),
                CheckInManager.getAnswers("language_level").firstOrNull(),
            )
        // Both this method and markManual are synchronized on the object. A manual mark therefore
        // cannot land between this load and the save below.
        val origins = loadOrigins()
        // Only origins copied here are saved, so origins of routines no longer listed are dropped.
        val newOrigins = LinkedHashMap<String, String>()
        for (routine in RoutineManager.loadRoutines()) {
            val routineId = routine.routineId
            if (!isEligible(routine)) {
                origins[routineId]?.let { newOrigins[routineId] = it }
                continue
            }
            val slugs = routine.categories.map { it.id }
            val alignment = align(slugs, pair, level, origins[routineId])
            // Already aligned: the routine is not written again and only the origin is recorded.
            if (alignment.categories == slugs) {
                alignment.origin?.let { newOrigins[routineId] = it }
                continue
            }
            val categories = alignment.categories.mapNotNull { ContentManager.getCategoryBySlug(it) }
            // If any slug fails to resolve, the routine keeps its categories and its previous
            // origin.
            if (categories.size != alignment.categories.size) {
                origins[routineId]?.let { newOrigins[routineId] = it }
                continue
            }
            routine.categories = CategoryExtrasCodec.encode(categories)
            RoutineManager.setRoutineActive(routine)
            alignment.origin?.let { newOrigins[routineId] = it }
        }
        saveOrigins(newOrigins)
    }

    /**
     * Reconciles a fetched remote snapshot with the locally stored routines.
     * An eligible routine whose local categories differ from the snapshot's
     * keeps its local categories; every other field comes from the snapshot.
     */
    fun mergeRoutines(
        snapshot: List<Routine>,
        stored: List<Routine>,
    ): List<Routine> {
        val storedById = stored.associateBy { it.routineId }
        return snapshot.map { snap ->
            val local = storedById[snap.routineId]
            if (local == null || !isEligible(snap)) {
                snap
            } else {
                val localSlugs = local.categories.map { it.id }
                val baseline = snap.categories.map { it.id }
                // Slugs are compared, not full category objects. Only categories come from the
                // local copy.
                if (localSlugs != baseline) snap.copy(categories = local.categories) else snap
            }
        }
    }

    /** Records the categories of [routineId] as chosen by the user. */
    @Synchronized
    fun markManual(routineId: String) {
        // This is a read-modify-write of the whole map. Synchronization keeps it from being lost
        // to a concurrent realignRoutines save.
        saveOrigins(loadOrigins() + (routineId to CATEGORY_ORIGIN_MANUAL))
    }

    /** Only the user's own routines (neither featured nor premium) are aligned. */
    fun isEligible(routine: Routine): Boolean = !routine.isFeatured && !routine.isPremium

    private fun loadOrigins(): Map<String, String> {
        val json = preferences.getString(ORIGINS_KEY, null) ?: return emptyMap()
        // Malformed JSON counts as no origins. Entries with empty values are dropped.
        val origins = runCatching { JSONObject(json) }.getOrNull() ?: return emptyMap()
        return origins.keys().asSequence()
            .associateWith { origins.optString(it) }
            .filterValues { it.isNotEmpty() }
    }

    private fun saveOrigins(map: Map<String, String>) {
        val editor = preferences.edit()
        editor.putString(ORIGINS_KEY, JSONObject(map).toString())
        editor.apply()
    }

    private const val ORIGINS_KEY = "zalroviaRemindersCategoryOrigin"

    private const val CATEGORY_ORIGIN_MANUAL = "manual"
}

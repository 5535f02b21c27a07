/*
 * Builds the check-in flow from the bundled screen config and stores its answers, completion date
 * and announcement flag in shared preferences. loadScreens parses the asset, drops screens whose
 * type, content or conditions don't qualify, and reshuffles the "More" block. saveAnswers writes
 * comma-joined option ids plus a timestamp per answer key. Later, filterOptionIds, getAnswers and
 * getTagSuggestions read those values back. getTagSuggestions adds categories from the tag cloud
 * answer to the user's own mix and remembers what it added, so a later run can take those out
 * again.
 */
package checkin

import android.content.SharedPreferences
import androidx.core.content.edit
import app.flags.FeatureFlag
import app.flags.FeatureFlags
import app.json.JsonUtils
import app.util.AppInstallChecker
import app.util.Logger2
import app.interruptions.InterruptionsRepository
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SlugNormalizer
import com.velmerel.managers.TagsManager
import com.velmerel.managers.muted.MutedContentRepository
import com.velmerel.model.Category
import com.velmerel.model.ScreenConditionType
import com.velmerel.model.OnboardingJson
import com.velmerel.model.Screen
import com.velmerel.model.ScreenCondition
import java.util.Date

object CheckInManager {
    private const val ANSWER_KEY_PREFIX = "checkin.answer."
    private const val ANNOUNCEMENT_SHOWN_KEY = "checkin.announcementShown"
    private const val COMPLETED_DATE_KEY = "checkin.completedDate"
    private const val MIX_ADDITIONS_KEY = "checkin.mixAdditions"
    private const val ANSWER_TIMESTAMP_SUFFIX = ".timestamp"
    private const val PERSONALIZATION_CHECK_IN_RULE_ID = "personalizationCheckIn"
    private const val DAYS_CONDITION_FIELD = "daysSinceFirstSession"
    private const val DEFAULT_DAYS_SINCE_FIRST_SESSION = 7
    private const val MAX_MORE_SCREENS = 7
    /**
     * Option slugs whose tag id differs from the slug; any slug not listed is used as the tag id
     * unchanged.
     */
    private val slugToTagMap = mapOf(
        "self-care" to "self_love",
        "personal-growth" to "personal_growth",
        "stress-anxiety" to "stress_anxiety",
        "body-positivity" to "body_positivity",
        "positive-thinking" to "positive_thinking",
        "love-relationships" to "love_relationships",
        "happiness-life" to "happiness_life",
        "gratitude" to "gratitude"
    )

    /**
     * Any failure to read or parse the asset is logged and yields an empty list, which also makes
     * shouldShowCheckIn false.
     */
    fun loadScreens(screenKeys: List<String>? = null): List<CheckInScreen> {
        val config = runCatching {
            ServiceLocator.context.assets.open("checkin_screens.json").use { it.readBytes().decodeToString() }
        }.mapCatching { JsonUtils.getDefaultJson().decodeFromString<OnboardingJson>(it) }
            .onFailure { Logger2.log("CheckInManager", "No check-in config: " + it.message) }
            .getOrNull() ?: return emptyList()
        // Screens become rebalance candidates only after one check-in has been completed.
        val withTags = hasCompletedCheckIn()
        val allScreens = config.onboardingScreens.screens
            .sortedBy { it.position }
            .mapNotNull { it.toCheckInScreen(withTags) }

        // Requested keys return screens in key order, skipping unknown ids and repeating
        // duplicates; if none match, the full rebalanced list is used.
        if (screenKeys != null) {
            val keyedScreens = screenKeys.mapNotNull { key ->
                allScreens.firstOrNull { it.id == key }
            }
            if (keyedScreens.isNotEmpty()) return keyedScreens
        }

        return rebalanceMoreScreens(allScreens)
    }

    fun getAnswers(key: String): List<String> {
        val raw = getPreferences().getString("$ANSWER_KEY_PREFIX$key", null) ?: return emptyList()
        // Empty segments are dropped, so a missing or empty value gives an empty list.
        return raw.split(",").filter { it.isNotEmpty() }
    }

    /**
     * Returns the raw stored string, unsplit, for the open-text answer.
     */
    fun getAnswerText(key: String): String {
        return getPreferences().getString("$ANSWER_KEY_PREFIX$key", null) ?: ""
    }

    fun getCompletedDate(): Date? {
        // Zero is the absent value, so a missing key gives null.
        val time = getPreferences().getLong(COMPLETED_DATE_KEY, 0)
        return if (time > 0) Date(time) else null
    }

    /**
     * On the tag cloud screen, only ids already chosen there stay selected. Elsewhere, an id stays
     * selected when its mapped tag is saved, e.g. "self-care" when "self_love" is among the tags.
     */
    fun filterOptionIds(screen: CheckInScreen, optionIds: List<String>): List<String> {
        if (isTagCloud(screen)) {
            val selectedAnswers = getAnswers("tagCloud").toSet()
            return optionIds.filter { it in selectedAnswers }
        }
        val tagIds = SettingsManager.getTags().orEmpty().filterNotNull().map { it.id }.toSet()
        return optionIds.filter { slug -> mapSlugToTag(slug) in tagIds }
    }

    fun isAnnouncementShown(): Boolean {
        return getPreferences().getBoolean(ANNOUNCEMENT_SHOWN_KEY, false)
    }

    fun hasCompletedCheckIn(): Boolean = getCompletedDate() != null
    /**
     * Reads and parses the asset on every call.
     */
    fun shouldShowCheckIn(): Boolean = hasEnoughSessions() && loadScreens().isNotEmpty()

    fun isMotivationEnabled(): Boolean {
        return FeatureFlags.isEnabled(FeatureFlag.PersonalizationCheckInMotivation)
    }

    fun hasSeenCheckInPrompt(): Boolean = isAnnouncementShown() || hasCompletedCheckIn()
    fun shouldShowPersonalization(): Boolean = isMotivationEnabled() && shouldShowCheckIn()
    fun markAnnouncementShown() = getPreferences().edit { putBoolean(ANNOUNCEMENT_SHOWN_KEY, true) }
    fun markCompleted() = getPreferences().edit { putLong(COMPLETED_DATE_KEY, System.currentTimeMillis()) }
    fun hasEnoughSessions(): Boolean {
        val daysSinceAccess = SettingsManager.getDaysSinceAccess()
        val minimumDaysSinceFirstSession = resolveMinimumDaysSinceFirstSession()

        return daysSinceAccess >= minimumDaysSinceFirstSession
    }

    /**
     * Only runs when the tag cloud answer was saved at or after since. Example: mix [a, b],
     * earlier addition b, tag cloud now gives only c: b is removed, c is added, the mix becomes
     * [a, c], additions become [c], and c's title is returned.
     */
    fun getTagSuggestions(since: Long): List<String> {
        if (!isAnsweredSince("tagCloud", since)) return emptyList()

        val mixIds = CategoryManager.getOwnMixCategories()
        val selectedTagCloudSlugs = getAnswers("tagCloud")
        val availableCategories = getOtherCategories(selectedTagCloudSlugs)
        val availableCategoryIds = availableCategories.map { it.id }
        val categoryFilter = MutedContentRepository.getCategoryFilter()

        // Only categories this code added earlier can be removed; categories the user put in the
        // mix are never in removedIds.
        val previousAdditions = getMixAdditions().filter { it in mixIds }
        val removedIds = previousAdditions.filter { it !in availableCategoryIds }
        val newAdditions = availableCategories.filter { it.id !in mixIds && !categoryFilter.isExcluded(it.id) }

        val currentMixIds = mixIds.filter { it !in removedIds } + newAdditions.map { it.id }
        // Nothing is saved when the result would be an empty mix or nothing changed.
        if (currentMixIds.isEmpty() || (removedIds.isEmpty() && newAdditions.isEmpty())) return emptyList()

        val stillAvailableAdditions = previousAdditions.filter { it in availableCategoryIds }
        saveMixAdditions(stillAvailableAdditions + newAdditions.map { it.id })
        CategoryManager.saveOwnMixAndRefresh(currentMixIds)

        // Returns names of the new additions only, using title and falling back to name.
        return newAdditions.mapNotNull { it.title ?: it.name }
    }

    fun saveAnswers(screen: CheckInScreen, selectedIds: List<String>, allOptionIds: List<String>) {
        // Screens without persistence settings store nothing.
        val persistence = screen.content.persistence ?: return

        // Options are mapped to tag ids, every saved tag belonging to this screen's options is
        // dropped, then the selected improve-area tags are added. Tags from other screens stay
        // untouched.
        if (persistence.resolvedDestination() == "tags" && !isTagCloud(screen)) {
            val allTagSlugs = allOptionIds.map(::mapSlugToTag).toSet()
            val selectedTagSlugs = selectedIds.map(::mapSlugToTag).toSet()
            val currentTags = SettingsManager.getTags().orEmpty().filterNotNull()
                .filter { it.id !in allTagSlugs }
            val selectedTags = TagsManager.getImproveAreaTags().filter { it.id in selectedTagSlugs }
            SettingsManager.saveTags(currentTags + selectedTags)
        }

        // With no key, only the tag update above happens.
        val key = persistence.key ?: return
        val answerKey = "$ANSWER_KEY_PREFIX$key"
        val prefs = getPreferences()

        prefs.edit {
            // Clearing a selection removes the answer but still stamps the time, so
            // isAnsweredSince treats it as answered.
            if (selectedIds.isEmpty()) remove(answerKey) else putString(answerKey, selectedIds.joinToString(","))
            putLong("$answerKey$ANSWER_TIMESTAMP_SUFFIX", System.currentTimeMillis())
        }
    }

    fun shouldShowAnnouncement(): Boolean {
        return isMotivationEnabled() && !hasSeenCheckInPrompt() && shouldShowCheckIn()
    }

    /**
     * More-block screens keep their slots but get shuffled content. Example: nine eligible screens
     * give seven visible ones that fill the first seven eligible slots, and the last two slots are
     * dropped. Text input screens in the block keep their place.
     */
    private fun rebalanceMoreScreens(allScreens: List<CheckInScreen>): List<CheckInScreen> {
        val eligibleMore = allScreens.filter {
            it.block == CheckInBlock.More && it.isRebalanceCandidate && it.type != AnswerType.TextInput
        }
        val eligibleIds = eligibleMore.map { it.id }.toSet()
        val moreBlockScreens = allScreens.filter {
            it.block == CheckInBlock.More && it.isRebalanceCandidate
        }
        val visibleMore = limitScreens(eligibleMore, moreBlockScreens).shuffled().iterator()

        return allScreens.mapNotNull { screen ->
            if (screen.id in eligibleIds) {
                if (visibleMore.hasNext()) visibleMore.next() else null
            } else {
                screen
            }
        }
    }

    private fun limitScreens(eligible: List<CheckInScreen>, moreBlockScreens: List<CheckInScreen>): List<CheckInScreen> {
        // Seven or fewer eligible screens are all shown.
        if (eligible.size <= MAX_MORE_SCREENS) return eligible

        // The check runs over all More-block candidates, text input screens included, although
        // only eligible ones are ranked.
        if (moreBlockScreens.any { getTimestampForScreen(it) != null }) {
            // Unanswered screens come first in random order, then answered ones starting with the oldest answer
            val answered = eligible.mapNotNull { screen ->
                getTimestampForScreen(screen)?.let { screen to it }
            }
            val answeredIds = answered.map { it.first.id }.toSet()
            val unanswered = eligible.filter { it.id !in answeredIds }.shuffled()
            val oldestFirst = answered.sortedBy { it.second }.map { it.first }

            return (unanswered + oldestFirst).take(MAX_MORE_SCREENS)
        }

        // With no answers yet, the first seven by position are kept.
        return eligible.take(MAX_MORE_SCREENS)
    }

    private fun resolveMinimumDaysSinceFirstSession(): Int {
        // A missing provider or a failed cast both fall back to the default number of days.
        val repository = runCatching {
            ServiceLocator.getProviders()[InterruptionsRepository::class]?.value as InterruptionsRepository
        }.getOrNull()
        val rule = repository
            ?.getInterruptions()
            ?.firstOrNull { it.id == PERSONALIZATION_CHECK_IN_RULE_ID }
            ?: return DEFAULT_DAYS_SINCE_FIRST_SESSION

        // The value is parsed as a double and truncated, so "3.9" becomes 3; a missing or
        // non-numeric value gives 7.
        return rule.conditions
            ?.firstOrNull { it.field == DAYS_CONDITION_FIELD }
            ?.value
            ?.toDoubleOrNull()
            ?.toInt()
            ?: DEFAULT_DAYS_SINCE_FIRST_SESSION
    }

    private fun getDefaultCategory(): Category? = ContentManager.getDefaultCategory()

    private fun findFirstCategory(slug: String): Category? = ContentManager.findFirstCategory(SlugNormalizer.createSlugResult(slug))

    private fun getTimestampForScreen(screen: CheckInScreen): Long? {
        val key = screen.key ?: return null
        return getAnswerTimestamp(key)
    }

    private fun getAnswerTimestamp(screenKey: String): Long? {
        val time = getPreferences().getLong("$ANSWER_KEY_PREFIX$screenKey$ANSWER_TIMESTAMP_SUFFIX", 0)
        return time.takeIf { it > 0 }
    }

    /**
     * Maps each selected slug to its first category, then excludes the default category and drops
     * duplicate ids.
     */
    private fun getOtherCategories(selectedTagCloudSlugs: List<String>): List<Category> {
        val defaultCategoryId = getDefaultCategory()?.id
        return selectedTagCloudSlugs
            .mapNotNull(::findFirstCategory)
            .filter { it.id != defaultCategoryId }
            .distinctBy { it.id }
    }

    /**
     * Ids are joined with "|", unlike answers, which use commas.
     */
    private fun saveMixAdditions(ids: List<String>) {
        getPreferences().edit {
            putString(MIX_ADDITIONS_KEY, ids.joinToString("|"))
        }
    }

    private fun getMixAdditions(): List<String> {
        val raw = getPreferences().getString(MIX_ADDITIONS_KEY, null) ?: return emptyList()
        return raw.split("|").filter { it.isNotEmpty() }
    }

    private fun isAnsweredSince(screenKey: String, timestamp: Long): Boolean {
        // A missing timestamp counts as 0, so any since of 0 or less passes even without an
        // answer.
        return (getAnswerTimestamp(screenKey) ?: 0) >= timestamp
    }

    private fun isTagCloud(screen: CheckInScreen): Boolean = screen.key == "tagCloud"

    private fun mapSlugToTag(slug: String): String = slugToTagMap[slug] ?: slug

    private fun getPreferences(): SharedPreferences = AppInstallChecker.getPreferences(ServiceLocator.context)

    /**
     * Returns null when content is missing, the type is unsupported, or a condition fails, so
     * loadScreens skips the screen.
     */
    private fun Screen.toCheckInScreen(withTags: Boolean): CheckInScreen? {
        val content = content ?: return null
        val answerType = AnswerType.fromScreen(this) ?: return null
        val screenConditions = conditions.orEmpty()
        if (!allConditionsMet(screenConditions)) return null

        val block = CheckInBlock.fromLabel(eventsPrefix)
        // Needs a completed check-in, a known block, and a block that is not the mood block.
        val isRebalanceCandidate = withTags && block != null && block.isNotMood
        return CheckInScreen(
            id = id,
            type = answerType,
            block = block,
            content = content,
            shouldShowSkip = shouldShowSkip,
            shouldShowNavBar = shouldShowNavBar,
            isRebalanceCandidate = isRebalanceCandidate
        )
    }

    /**
     * An empty condition list passes, because all is true for no elements.
     */
    private fun allConditionsMet(conditions: List<ScreenCondition>): Boolean {
        // Only the premium feature condition is supported; any other condition hides the screen
        return conditions.all { condition ->
            condition.type == ScreenConditionType.feature &&
                condition.featureId == "isPremium" &&
                SettingsManager.isPremium() == condition.value
        }
    }
}

/*
 * Keeps the muted topics and authors as fields that the save methods edit and reset() reloads, and
 * writes both to preferences in save(). The topics also leave as a CategoryFilter, which
 * MutedCategoriesManager hands out as a state flow. The flow gets a new value only in save(), so
 * unsaved toggles reach getCategoryFilter() at once but never reach flow observers. perform()
 * serialises only the blocks passed through it; the setters and save() take no lock themselves.
 */
package com.velmerel.managers.muted

import android.content.SharedPreferences
import androidx.core.content.edit
import app.common.util.parseStringList
import app.common.util.putSerializedList
import app.util.AppInstallChecker
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SettingsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * The user's muted topics and authors (kept in the app's preferences) and the count of muted words
 * (MutedWordsManager). Changes stay in memory until save(); reset() drops unsaved ones.
 */
object MutedContentRepository {
    enum class TopicSource { Topics }

    private const val PREF_MUTED_TOPICS_KEY = "pref_muted_topics"
    private const val PREF_MUTED_AUTHORS_KEY = "pref_muted_authors"

    /**
     * Read on first use, so SettingsManager.context must be ready before the object is first
     * touched, because init calls reset() at once.
     */
    private val preferences: SharedPreferences by lazy { AppInstallChecker.getPreferences(SettingsManager.context) }
    private val mutex = Mutex()

    val mutedSettings = MutedSettings()

    var mutedTopics: Set<MutedTopic> = emptySet()
        private set
    var mutedAuthors: List<String> = emptyList()
        private set
    val mutedWords: List<MutedWord> get() = MutedWordsManager.getAll()

    /**
     * Built on first access from the topics in memory at that moment, so it starts with any
     * toggles made before then, saved or not.
     */
    private val filterFlow by lazy { MutableStateFlow(getCategoryFilter()) }

    init {
        // The fields hold the saved state before any caller reads them.
        reset()
    }

    /** Runs one read or change at a time, off the main thread. */
    suspend fun <T> perform(block: suspend () -> T): T =
        withContext(Dispatchers.IO) { mutex.withLock { block() } }

    fun saveTopicMuted(topic: MutedTopic, muted: Boolean) {
        // A set, so muting a muted topic or unmuting an unmuted one changes nothing.
        mutedTopics = if (muted) mutedTopics + topic else mutedTopics - topic
    }

    fun saveAuthorMuted(author: String, muted: Boolean) {
        // Removing before adding keeps one copy and moves the author to the end: ["a", "b"] muted
        // with "a" becomes ["b", "a"].
        mutedAuthors = if (muted) (mutedAuthors - author) + author else mutedAuthors - author
    }

    fun syncTopic(topicId: String, source: TopicSource) {
        // Only reports the change, as "Muted Topic Added - Topics"; mutedTopics is not touched.
        AnalyticsManager.trackEventWithPair("Muted Topic Added - ${source.name}", "Topic" to topicId)
    }

    fun unsyncTopic(topicId: String, source: TopicSource) {
        AnalyticsManager.trackEventWithPair("Muted Topic Removed - ${source.name}", "Topic" to topicId)
    }

    fun save() {
        preferences.edit {
            // Only the ids are stored, and as a set their order is not kept.
            putStringSet(PREF_MUTED_TOPICS_KEY, mutedTopics.map { it.id }.toSet())
            putSerializedList(PREF_MUTED_AUTHORS_KEY, mutedAuthors)
        }
        // Set after the write so that observers see the saved topics.
        filterFlow.value = getCategoryFilter()
    }

    /** Back to what is saved. */
    fun reset() {
        val ids = preferences.getStringSet(PREF_MUTED_TOPICS_KEY, null) ?: emptySet()
        // Stored ids that match no MutedTopic entry are dropped, and the result follows the enum's
        // order.
        mutedTopics = MutedTopic.entries.filter { it.id in ids }.toSet()
        mutedAuthors = preferences.getString(PREF_MUTED_AUTHORS_KEY, null).parseStringList()
    }

    /** The muted topics as a filter over category ids. */
    fun getCategoryFilter(): CategoryFilter = CategoryFilter(mutedTopics.map { it.id })

    fun categoryFilterFlow() = filterFlow.asStateFlow()
}

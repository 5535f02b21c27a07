/*
 * Builds the UI state for the muted-content screen and applies topic switch changes. The first
 * state takes its subtitles from the settings' content type and advanced flag and starts with
 * empty rows, so refreshRows must run before any rows appear. setTopicMuted flips the matching row
 * at once. It then saves and syncs the change inside repository.perform and finally calls
 * refreshRows, so the rows show what the repository now holds.
 */
package muted

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.res.StringIds
import com.velmerel.managers.muted.MutedContentRepository
import com.velmerel.managers.muted.MutedSettings
import com.velmerel.managers.muted.MutedTopic
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MutedContentViewModel : ViewModel() {
    private val repository = MutedContentRepository
    private val settings = repository.mutedSettings

    /**
     * Both subtitles are worked out only once, at construction; refreshRows replaces the rows but
     * never touches the subtitles.
     */
    private val mutableState = MutableStateFlow(
        MutedContentState(
            topicsSubtitle = when (settings.contentType()) {
                MutedSettings.ContentType.Quotes -> StringIds.topicsSubtitleQuotes
                MutedSettings.ContentType.Affirmations -> StringIds.topicsSubtitleAffirmations
                MutedSettings.ContentType.Facts -> StringIds.topicsSubtitleFacts
                MutedSettings.ContentType.Words -> StringIds.topicsSubtitleWords
            },
            advancedSubtitle = if (settings.isAdvancedEnabled()) StringIds.advancedSubtitleEnabled else StringIds.advancedSubtitleDisabled,
        )
    )
    val state = mutableState.asStateFlow()

    /**
     * Only the repository is reset here; the state keeps its rows until refreshRows runs.
     */
    fun reset() = repository.reset()

    private fun topicTitleRes(topic: MutedTopic): Int = when (topic) {
        MutedTopic.Explicit -> StringIds.topicExplicit
        MutedTopic.Religion -> StringIds.topicReligion
        MutedTopic.Politics -> StringIds.topicPolitics
        MutedTopic.ContemporaryPreachers -> StringIds.topicContemporaryPreachers
    }

    /**
     * Before refreshRows has filled the rows, the map finds no match and the state does not
     * change, but the save and sync below still run.
     */
    fun setTopicMuted(topic: MutedTopic, muted: Boolean) {
        mutableState.update { state ->
            state.copy(
                topicRows = state.topicRows.map { row ->
                    if (row.topic == topic) row.copy(enabled = muted) else row
                }
            )
        }
        viewModelScope.launch {
            // The order is save the topic, sync or unsync it, then save again, all within a single
            // perform call; refreshRows is called after this block finishes.
            repository.perform {
                repository.saveTopicMuted(topic, muted)
                if (muted) {
                    repository.syncTopic(topic.id, MutedContentRepository.TopicSource.Topics)
                } else {
                    repository.unsyncTopic(topic.id, MutedContentRepository.TopicSource.Topics)
                }
                repository.save()
            }
            refreshRows()
        }
    }

    fun refreshRows() {
        viewModelScope.launch {
            val (topics, words, authors) = repository.perform {
                Triple(repository.mutedTopics, repository.mutedWords.size, repository.mutedAuthors.size)
            }

            mutableState.update { state ->
                val rows = buildList {
                    // Rows follow the order of settings.topics(), and a row is on when its topic
                    // is in the muted set, e.g. topics [Explicit, Politics] with only Politics
                    // muted gives Explicit off and Politics on.
                    settings.topics().forEach { topic ->
                        add(MutedTopicRow(topic, topicTitleRes(topic), topic in topics))
                    }
                }
                val navRows = buildList {
                    add(MutedNavigationRow(MutedWordsFilterScreen.Words, StringIds.mutedWordsTitle, words))
                    // The Words row is always added first, while the Authors row is added only
                    // when advanced mode is on.
                    if (settings.isAdvancedEnabled()) {
                        add(MutedNavigationRow(MutedWordsFilterScreen.Authors, StringIds.mutedAuthorsTitle, authors))
                    }
                }
                state.copy(
                    topicRows = rows,
                    navigationRows = navRows,
                )
            }
        }
    }
}

package muted

import app.res.StringIds
import com.velmerel.managers.muted.MutedTopic

data class MutedContentState(
    val topicsSubtitle: Int = StringIds.topicsSubtitleQuotes,
    val advancedSubtitle: Int = StringIds.advancedSubtitleDisabled,
    val topicRows: List<MutedTopicRow> = emptyList(),
    val navigationRows: List<MutedNavigationRow> = emptyList(),
) {
    /**
     * True only once refreshRows has filled the rows; starts false.
     */
    val hasTopicRows: Boolean get() = topicRows.isNotEmpty()
}

/** A topic's switch row: muted when enabled. */
data class MutedTopicRow(val topic: MutedTopic, val titleRes: Int, val enabled: Boolean)

/** Where a navigation row of the muted-content screen leads. */
enum class MutedWordsFilterScreen { Words, Authors }

/** A row that opens the muted words or authors, with how many there are. */
data class MutedNavigationRow(val destination: MutedWordsFilterScreen, val titleRes: Int, val count: Int)

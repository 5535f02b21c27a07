package muted

import app.res.StringIds

data class MutedContentState(
    val topicsSubtitle: Int = StringIds.topicsSubtitleQuotes,
    val advancedSubtitle: Int = StringIds.advancedSubtitleDisabled,
    val topicRows: List<TopicRow> = emptyList(),
    val navigationRows: List<TrialTimelineStyle> = emptyList(),
) {
    /**
     * True only once refreshRows has filled the rows; starts false.
     */
    val hasTopicRows: Boolean get() = topicRows.isNotEmpty()
}

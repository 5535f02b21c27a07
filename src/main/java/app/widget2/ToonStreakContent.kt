package app.widget2

/**
 * What the streak widget draws: the word beside the streak count, then either the message or the
 * title over the row of days.
 */
data class ToonStreakContent(
    val headerText: String,
    val message: String?,
    val title: String,
    val showMessage: Boolean,
    val streakCount: Int,
    val days: List<ToonStreakWidgetDay>,
)

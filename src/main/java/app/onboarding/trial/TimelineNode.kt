package app.onboarding.trial

/**
 * One timeline entry. lineThrough stays false unless set explicitly.
 */
private data class TimelineNode(
    val icon: Int,
    val title: String,
    val subtitle: String,
    val lineThrough: Boolean = false
)

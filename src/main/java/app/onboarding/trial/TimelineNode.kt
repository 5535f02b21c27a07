package app.onboarding.trial

/**
 * One timeline entry. highlighted stays false unless set explicitly.
 */
data class TimelineNode(
    val icon: Int,
    val title: String,
    val subtitle: String,
    val highlighted: Boolean = false
)

/*
 * Turns each check-in flow step into an analytics event sent through AnalyticsManager.
 * Question-screen events share a base property map from buildProperties, which holds the question
 * id, the block label and, for shuffled screens, the options order. Option selection also keeps
 * one user property per question, keyed by header, so selections and removals always target the
 * same key.
 */
package checkin

import com.velmerel.managers.AnalyticsManager

object CheckInAnalytics {

    private const val START_EVENT = "Check-in - Started"
    private const val COMPLETED_EVENT = "Check-in - Completed"
    private const val SUMMARY_EVENT = "Check-in Summary Screen - Viewed"
    private const val TOAST_EVENT = "Main Screen - Toast Viewed"

    private const val SCREEN_VIEWED_EVENT = "Check-in Question Screen - Viewed"
    private const val OPTION_SELECTED_EVENT = "Check-in Question Screen - Option Selected"
    private const val SKIPPED_EVENT = "Check-in Question Screen - Skipped"

    fun trackStarted(origin: String) {
        AnalyticsManager.trackEvent(START_EVENT, mapOf("Origin" to origin))
    }

    fun trackScreenViewed(screen: CheckInScreen, optionsOrder: List<String>? = null) {
        AnalyticsManager.trackEvent(SCREEN_VIEWED_EVENT, buildProperties(screen, optionsOrder))
    }

    fun trackOptionSelected(
        screen: CheckInScreen,
        selectedOptionIds: List<String?>,
        optionsOrder: List<String>? = null,
    ) {
        // Copied to a mutable map so the selection can be added to the base properties.
        val properties = buildProperties(screen, optionsOrder).toMutableMap()
        when (screen.type) {
            // Single-answer screens send only the first id as a plain value. For ["a","b"] that is
            // "a". An empty list or a null first id leaves the key out.
            AnswerType.Single -> selectedOptionIds.firstOrNull()?.let {
                properties["Selected Options"] = it
            }
            // Multiple and Chips send the whole list, including any null entries.
            AnswerType.Multiple, AnswerType.Chips -> properties["Selected Options"] =
                selectedOptionIds.toList()
            AnswerType.TextInput, AnswerType.Info -> Unit
        }
        AnalyticsManager.trackEvent(OPTION_SELECTED_EVENT, properties)

        // Store the chosen options as a user property for this question, or clear it when none are selected.
        if (selectedOptionIds.isNotEmpty()) {
            // The ids become one comma-joined value. For example, ["a","b"] on question "q1" gives
            // "Check-in q1" = "a,b".
            AnalyticsManager.setUserProperty(
                header(screen) to selectedOptionIds.joinToString(",")
            )
        } else {
            trackCheckInScreen(screen)
        }
    }

    fun trackScreenSkipped(screen: CheckInScreen) {
        AnalyticsManager.trackEvent(SKIPPED_EVENT, buildProperties(screen, null))
    }

    fun trackCompleted(outcome: String, screensAnswered: Int) {
        AnalyticsManager.trackEvent(
            COMPLETED_EVENT,
            mapOf(
                "Outcome" to outcome,
                "Screens Answered" to screensAnswered,
            )
        )
    }

    fun trackSummaryViewed(outcome: String) {
        AnalyticsManager.trackEvent(SUMMARY_EVENT, mapOf("Outcome" to outcome))
    }

    fun trackAnnouncement(event: String) {
        AnalyticsManager.trackEvent(event, mapOf("origin" to "Check-in Announcement"))
    }

    fun trackToastViewed() {
        AnalyticsManager.trackEvent(TOAST_EVENT, mapOf("Origin" to "Check-in"))
    }

    /**
     * Removes the same "Check-in <id>" key that trackOptionSelected sets.
     */
    fun trackCheckInScreen(screen: CheckInScreen) {
        AnalyticsManager.removeUserProperties(header(screen))
    }

    fun buildProperties(screen: CheckInScreen, optionsOrder: List<String>? = null): Map<String, Any?> {
        val properties = mutableMapOf<String, Any?>("Question Id" to screen.id)
        screen.block?.let { properties["Block"] = it.label }
        // The order is recorded only when the screen shuffles its options and the caller passed
        // one. Otherwise the key is omitted.
        if (optionsOrder != null && screen.shuffleOptions) {
            properties["Options Order"] = optionsOrder
        }
        return properties
    }

    private fun header(screen: CheckInScreen) = "Check-in ${screen.id}"
}

package checkin

import com.velmerel.model.ScreenContent
import com.velmerel.model.ScreenContentOption

/**
 * A check-in question built from an onboarding screen; isRebalanceCandidate marks a More screen
 * that may be rebalanced.
 */
data class CheckInScreen(
    val id: String,
    val type: AnswerType,
    val block: CheckInBlock?,
    val content: ScreenContent,
    val shouldShowSkip: Boolean,
    val shouldShowNavBar: Boolean,
    val isRebalanceCandidate: Boolean,
) {
    /** The key its answers are saved under, or null when the screen saves none. */
    val key: String? get() = content.persistence?.key

    /** A screen that cannot be skipped must be answered. */
    val isRequired: Boolean get() = !shouldShowSkip

    val shuffleOptions: Boolean get() = content.randomize

    /** The option a text-input question is answered through (its only one). */
    val primaryOption: ScreenContentOption? get() = content.options.firstOrNull()

    /** Answers to this question are saved already; the screen shows them as its selection. */
    val isAnswered: Boolean get() = key?.let { CheckInManager.getAnswers(it).isNotEmpty() } ?: false
}

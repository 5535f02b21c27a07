/*
 * Serializable value holding one string id under a fixed serial name.
 */
package quiz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velmerel.view.quiz.ChallengeAnswersReviewNavigation")
data class ChallengeAnswersReviewNavigation(
    val id: String
)

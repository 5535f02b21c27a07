/*
 * A serializable value holding one string id, equal to another instance when the ids match.
 */
package quiz

import kotlinx.serialization.Serializable

@Serializable
data class TestAnswersReviewNavigation(val id: String)

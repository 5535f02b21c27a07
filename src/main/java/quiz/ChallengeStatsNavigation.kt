/*
 * A serializable value holding one string id; two instances are equal when the ids match.
 */
package quiz

import kotlinx.serialization.Serializable

@Serializable
data class ChallengeStatsNavigation(val id: String)

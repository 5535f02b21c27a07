/*
 * A serializable value holding one GameType; two instances are equal when their gameType matches.
 */
package quiz

import kotlinx.serialization.Serializable

@Serializable
data class ChallengeInfoNavigation(val gameType: GameType)

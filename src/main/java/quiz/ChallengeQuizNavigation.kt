/*
 * A serializable singleton carrying no data, so every reference is the same instance.
 */
package quiz

import kotlinx.serialization.Serializable

@Serializable
data object ChallengeQuizNavigation

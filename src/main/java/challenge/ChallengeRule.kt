/*
 * Pairs an icon resource id with the text of one rule.
 */
package challenge

data class ChallengeRule(
    val icon: Int,
    val text: String
)

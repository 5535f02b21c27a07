/*
 * Immutable input for ChallengeInfoContent; defaults mean Sprint, blank text, no rules.
 */
package challenge

import quiz.GameType

data class ChallengeInfoScreenState(
    val gameType: GameType = GameType.Sprint,
    val title: String = "",
    val description: String = "",
    val rules: List<ChallengeRule> = emptyList(),
)

/*
 * UI state for the test info screen; the defaults describe an empty Test screen.
 */
package app.quiz.ui

import quiz.GameType

data class TestInfoScreenState(
    val gameType: GameType = GameType.Test,
    val title: String = "",
    val description: String = "",
    val rules: List<TestRule> = emptyList()
)

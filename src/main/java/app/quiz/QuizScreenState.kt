/*
 * Immutable snapshot of a quiz screen, with its pages, position, game type and mode flags.
 */
package app.quiz

import quiz.GameType
import quiz.QuizPage

/**
 * The defaults describe an empty state: current is -1 and there are no pages, so nothing is
 * selected yet.
 */
data class QuizScreenState(
    val id: String = "",
    val current: Int = -1,
    val pages: List<QuizPage> = emptyList(),
    val finishQuiz: Boolean = false,
    val currentGameType: GameType = GameType.GuessTheWord,
    val isShuffleGame: Boolean = false,
    val showPaywallForKeepPracticing: Boolean = false,
    val isKeepPracticingMode: Boolean = false,
    val isFinished: Boolean = false,
    val isQuoteSaved: Boolean = false,
)

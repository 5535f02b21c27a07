package challenge

import quiz.GameType
import quiz.QuizPage

/**
 * Empty defaults: no pages, current and lives at -1, sixty seconds remaining.
 */
data class ChallengeScreenState(
    val id: String = "",
    val currentIndex: Int = -1,
    val pages: List<QuizPage> = emptyList(),
    val finishQuiz: Boolean = false,
    val currentGameType: GameType = GameType.Sprint,
    val lives: Int = -1,
    val timeRemaining: Float = 60f,
    val score: Int = 0,
    val gameType: GameType = GameType.Sprint
) {
    /** The lives and the seconds left, under the names the older challenge screen reads. */
    val selectedIndex: Int get() = lives
    val timeLeft: Float get() = timeRemaining
}

package challenge

import com.velmerel.view.quiz.GameType

/**
 * Empty defaults: no pages, current and lives at -1, sixty seconds remaining.
 */
data class ChallengeScreenState(
    val id: String = "",
    val current: Int = -1,
    val pages: List<Any> = emptyList(),
    val finishQuiz: Boolean = false,
    val currentGameType: GameType = GameType.Sprint,
    val lives: Int = -1,
    val timeRemaining: Float = 60f,
    val score: Int = 0,
    val gameType: GameType = GameType.Sprint
)

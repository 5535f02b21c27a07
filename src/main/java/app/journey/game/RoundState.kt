package app.journey.game

import com.velmerel.model.UserQuote
import journey.JourneyResult
import journey.Mechanic
import quiz.Question

/** The rules of a round: how many lives it starts with and whether the progress bar animates. */
data class RoundConfig(
    val maxLives: Int,
    val animateProgress: Boolean = true,
)

/** One question of a round, asked with its mechanic (a boss round mixes them). */
data class RoundItem(
    val mechanic: Mechanic,
    val question: Question,
) {
    val correct: UserQuote get() = question.successOption
}

/** One answer given in a round: the option picked and whether it was the right one. */
data class RoundAnswer(
    val picked: UserQuote,
    val isCorrect: Boolean,
)

/**
 * What a journey round shows. [answers] holds the answers given, the latest first; [progressVersion]
 * grows with each right answer (the progress bar's highlight).
 */
data class RoundState(
    val config: RoundConfig,
    val lives: Int = config.maxLives,
    val items: List<RoundItem> = emptyList(),
    val index: Int = 0,
    val answers: List<RoundAnswer> = emptyList(),
    val progressVersion: Int = 0,
    val isAnswered: Boolean = false,
    val isResultSheetShown: Boolean = false,
    val isLeaveSheetShown: Boolean = false,
    private val page: PracticeLayoutStyle = PracticeLayoutStyle.Round,
    private val result: JourneyResult? = null,
) {
    val currentItem: RoundItem? get() = items.getOrNull(index)

    /** The share of the round's questions answered so far. */
    val progress: Float get() = if (items.isEmpty()) 0f else answers.size.toFloat() / items.size

    /** Next is enabled once the current question is answered. */
    val canContinue: Boolean get() = isAnswered

    val isLastQuestion: Boolean get() = items.isNotEmpty() && index == items.lastIndex

    val isOutOfLives: Boolean get() = lives <= 0

    fun layoutStyle(): PracticeLayoutStyle = page

    /** The finished round's result, shown by the score and review pages; null while playing. */
    fun content(): JourneyResult? = result
}

/*
 * Plays one journey round and keeps all of its state in a single StateFlow, which changes only
 * through this class's methods. The questions load once in init. select records an answer and
 * opens the result sheet. onNextTapped either moves to the next question or calls finish. finish
 * builds the JourneyResult, switches the page to Score and hands the result to the onFinished
 * callback. The score and review handlers move between pages and log analytics events keyed by the
 * tile's index and game type.
 */
package app.journey.game

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.quiz2.GenerateQuizUseCase
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.UserQuote
import journey.Haptics
import journey.JourneyLevel
import journey.JourneyResult
import journey.JourneyRound
import journey.JourneySounds
import journey.Mechanic
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Plays one journey round: the questions of the round's level (a boss level mixes the mechanics),
 * one answer each, a life lost for each wrong one. The round ends after the last question or the
 * last life; the score and review pages follow.
 */
class RoundViewModel(
    private val round: JourneyRound,
    private val sounds: JourneySounds,
    private val haptics: Haptics,
    private val generateQuiz: GenerateQuizUseCase = GenerateQuizUseCase(),
) : ViewModel() {

    /**
     * The round starts with MAX_LIVES (3) lives and an empty item list.
     */
    private val _state = MutableStateFlow(RoundState(RoundConfig(maxLives = MAX_LIVES)))
    val state: StateFlow<RoundState> = _state

    /**
     * A no-op until setOnFinished is called; finish reads it at the moment the round ends.
     */
    private var onFinished: (JourneyResult) -> Unit = {}

    init {
        // Until this coroutine fills items, currentItem is null and isAnswered is false, so select
        // and onNextTapped do nothing.
        viewModelScope.launch {
            val questions = generateQuiz.generateQuiz().questions
            val level = round.tile.game
            _state.update { state ->
                state.copy(items = questions.mapIndexed { index, question ->
                    RoundItem(mechanicAt(level, index), question)
                })
            }
        }
    }

    /**
     * A level with a fixed mechanic uses it for every question. Otherwise the five mechanics
     * rotate by index: with five entries, index 5 wraps back to entries[0] and index 6 takes
     * entries[1].
     */
    private fun mechanicAt(level: JourneyLevel, index: Int): Mechanic =
        level.mechanicOrNull ?: Mechanic.entries[index % Mechanic.entries.size]

    fun setOnFinished(onFinished: (JourneyResult) -> Unit) {
        this.onFinished = onFinished
    }

    /** Answers the current question with [option]; a question is answered once. */
    fun select(option: UserQuote) {
        val state = _state.value
        val item = state.currentItem ?: return
        // A second answer to the same question is ignored, so a question can cost at most one
        // life.
        if (state.isAnswered) return
        val isCorrect = option == item.correct
        if (isCorrect) haptics.vibrateSoft() else {
            haptics.vibrateStrong()
            sounds.onLifeLost()
        }
        // The new answer is put first, which RoundQuestion relies on. A wrong answer takes a life
        // (for example 3 → 2); a right one bumps progressVersion instead.
        _state.update {
            it.copy(
                answers = listOf(RoundAnswer(option, isCorrect)) + it.answers,
                lives = if (isCorrect) it.lives else it.lives - 1,
                progressVersion = if (isCorrect) it.progressVersion + 1 else it.progressVersion,
                isAnswered = true,
                isResultSheetShown = true,
            )
        }
    }

    fun onNextTapped() {
        val state = _state.value
        // Next does nothing before the current question is answered.
        if (!state.canContinue) return
        // The round ends on the last question or when no lives remain. For example, three wrong
        // answers end it after the third question even if more questions remain.
        if (state.isLastQuestion || state.isOutOfLives) {
            finish(state)
        } else {
            _state.update { it.copy(index = it.index + 1, isAnswered = false, isResultSheetShown = false) }
        }
    }

    private fun finish(state: RoundState) {
        // Only the questions answered so far count. Running out of lives after 4 answers gives 4
        // items, scored by how many of those answers were right, against PASS_SCORE (7).
        val result = JourneyResult(
            items = state.items.take(state.answers.size).map { it.correct },
            score = state.answers.count { it.isCorrect },
            passScore = PASS_SCORE,
        )
        if (result.isPassed()) sounds.playTrophy()
        // The result sheet is hidden and the page becomes Score. content() now returns this result
        // for the score and review pages.
        _state.update {
            it.copy(isResultSheetShown = false, page = PracticeLayoutStyle.Score, result = result)
        }
        // The callback runs after the state shows the Score page.
        onFinished(result)
    }

    /** The result sheet was swiped away: the answer stays, Next goes on. */
    fun onResultSheetDismissedByGesture() {
        // isAnswered stays true, so Next still works after the sheet is swiped away.
        _state.update { it.copy(isResultSheetShown = false) }
    }

    fun onCloseTapped() {
        _state.update { it.copy(isLeaveSheetShown = true) }
    }

    fun onRoundBack() = onCloseTapped()

    fun onLeaveSheetDismissed() {
        _state.update { it.copy(isLeaveSheetShown = false) }
    }

    fun onScoreViewed() = track("Journey Game Score - Viewed")

    fun onReviewTapped() {
        track("Journey Game Score - Review Tapped")
        // The review page shows the same result, read from state.content().
        _state.update { it.copy(page = PracticeLayoutStyle.Review) }
    }

    fun onRetryTapped() = track("Journey Game Score - Try Again Tapped")

    fun onShareTapped() = track("Journey Game Score - Share Tapped")

    fun onReviewViewed() = track("Journey Game Review - Viewed")

    fun trackReviewAction(name: String, quote: UserQuote) {
        AnalyticsManager.trackEvent(name, mapOf("Quote" to quote, "Level" to round.tile.index))
    }

    fun onReviewBack() {
        // Returns to the score page; the result stays in state.
        _state.update { it.copy(page = PracticeLayoutStyle.Score) }
    }

    fun onReviewLeave() = track("Journey Game Review - Finish Tapped")

    private fun track(name: String) {
        // Every score and review event carries the tile's index as Level and its game type as
        // Type.
        AnalyticsManager.trackEvent(name, mapOf("Level" to round.tile.index, "Type" to round.tile.game.type))
    }

    /**
     * Builds the view model with the default GenerateQuizUseCase.
     */
    class Factory(
        private val round: JourneyRound,
        private val sounds: JourneySounds,
        private val haptics: Haptics,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            RoundViewModel(round, sounds, haptics) as T
    }

    private companion object {
        const val MAX_LIVES = 3
        const val PASS_SCORE = 7
    }
}

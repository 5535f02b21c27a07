/*
 * Holds the quiz screen state in one MutableStateFlow that the UI reads through getUiState. At
 * start it restores the quiz whose id is saved under "quizId" in the SavedStateHandle, or
 * generates a new one, then stores it in the QuizStore and maps each question to a page.
 * submitAnswer writes the pick into the stored quiz and rebuilds the pages, and advanceQuestion
 * then moves the index on or finishes the quiz. A second collector sends an analytics event
 * whenever the current index changes. requireQuiz depends on init having saved the id, so
 * submitAnswer called before then throws.
 */
package app.quiz

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.util.timeBlock
import app.common.util.wrapNotNull
import app.quiz2.GenerateQuizUseCase
import app.quiz2.PracticeQuoteSource
import app.quiz2.ReviewQuoteSource
import com.velmerel.managers.Analytics
import com.velmerel.managers.ContentManager
import com.velmerel.managers.QuoteListRepository
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.toQuote
import com.velmerel.model.UserQuote
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import quiz.GameCatalog
import app.quiz.toon.isReminderType
import app.quiz.toon.toBaseGameType
import quiz.GameType
import quiz.Question
import quiz.Quiz
import quiz.QuizOption
import quiz.QuizOptionStatus
import quiz.QuizPage
import quiz.QuizStore
import kotlin.time.measureTimedValue

/**
 * quote is used only by reminder games, and quizIds or categoryId only pick the quote pool for
 * games that are not HistoryGame or MistakesGame.
 */
class QuizViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val baseGameType: GameType = GameType.GuessTheWord,
    private val quote: UserQuote? = null,
    private val quizIds: List<String>? = null,
    private val categoryId: String? = null,
) : ViewModel() {
    /**
     * Construction fails if no QuizStore is registered, because the null cannot be cast to
     * the non-null type.
     */
    private val quizRepository: QuizStore =
        ServiceLocator.getProviders()[QuizStore::class]?.value as QuizStore
    /**
     * Every change goes through update, and each copy replaces the whole state, so collectors
     * always see one consistent snapshot.
     */
    private val state = MutableStateFlow(QuizScreenState())

    /**
     * Both conditions must hold, so a reminder type given no quote falls through to normal
     * generation in init.
     */
    private val isReminderGame = baseGameType.isReminderType() && quote != null
    /**
     * Reminder types map to their base type and all other types stay as they are; the result
     * drives the game type of each page, the shuffle flag and the Test auto-advance.
     */
    private val resolvedGameType = baseGameType.takeIf { it.isReminderType() }?.let { it.toBaseGameType() } ?: baseGameType

    init {
        // An id that findById cannot resolve fails requireNotNull inside mapCatching and reaches
        // recover, so a stale id leads to a fresh quiz.
        viewModelScope.launch {
            // Restore the saved quiz if there is one, otherwise generate a new one
            val quiz = savedStateHandle.get<String>("quizId").wrapNotNull()
                .mapCatching { quizId -> requireNotNull(quizRepository.findById(quizId)) }
                .recover {
                    // The explicit quote check lets the else branch use quote as non-null, because
                    // the Boolean field alone gives no smart cast.
                    if (!isReminderGame || quote == null) {
                        // Both lookups use baseGameType, not resolvedGameType; for example Sprint
                        // gives a time of 100 and 200 points.
                        val time = getTimeLimitForType(baseGameType)
                        val points = getPointsForType(baseGameType)
                        // HistoryGame and MistakesGame supply their own quote pool, a game given
                        // quiz ids or a category asks those quotes; every other game passes null.
                        val quotes = when (baseGameType) {
                            GameType.HistoryGame -> PracticeQuoteSource.loadQuotes()
                            GameType.MistakesGame -> ReviewQuoteSource.loadQuotes()
                            else -> quizIds?.mapNotNull { ContentManager.getQuote(it) }
                                ?: categoryId?.let { QuoteListRepository.getRawQuotes(it).shuffled() }
                        }
                        measureTimedValue { GenerateQuizUseCase().generateQuiz(points, time, quotes) }
                            .timeBlock("QuizScreenViewModel", "Quiz generation")
                    } else {
                        measureTimedValue { GenerateQuizUseCase().createAlternative(quote) }
                            .timeBlock("QuizScreenViewModel", "Quiz generation (reminder single)")
                    }
                }
                .onSuccess {
                    // onSuccess also runs for a restored quiz, so the same quiz is saved again
                    // under its existing id.
                    savedStateHandle["quizId"] = it.id
                    quizRepository.saveQuiz(it)
                }
                .getOrThrow()

            // The state is set only once the quiz exists, and current is reset to 0 even when a
            // quiz is restored.
            state.update { s ->
                s.copy(
                    id = quiz.id,
                    current = 0,
                    pages = quiz.questions.map { it.toQuestionModel() },
                    currentGameType = GameCatalog.pickGameType(resolvedGameType, 0),
                    isShuffleGame = resolvedGameType == GameType.Shuffle
                        || resolvedGameType == GameType.Test
                        || resolvedGameType == GameType.HistoryGame
                        || resolvedGameType == GameType.MistakesGame,
                )
            }
        }

        // distinctUntilChangedBy lets through only emissions whose current index differs from the
        // last one, so answering a question does not log the page view again.
        viewModelScope.launch {
            state.distinctUntilChangedBy { it.current }
                .onEach { logPracticeViewed(it) }
                .collect()
        }
    }

    private fun logPracticeViewed(s: QuizScreenState) {
        // The page number in the event is one-based: current 0 logs "Practice Screen 1 - Viewed".
        val current = s.pages.getOrNull(s.current) ?: return
        viewModelScope.launch {
            Analytics.logEvent(
                "Practice Screen %d - Viewed".format(s.current + 1),
                buildMap<String, Any> {
                put("Correct word", current.definition.toQuote().word)
                put("Correct word source", current.definition.origin)
                // With a single wrong option, firstOrNull and lastOrNull return the same quote, so
                // "Incorrect word 1" and "Incorrect word 2" hold the same word.
                current.otherOptionValues.firstOrNull()?.let {
                    put("Incorrect word 1", it.toQuote().word)
                    put("Incorrect word 1 source", it.origin)
                }
                current.otherOptionValues.lastOrNull()?.let {
                    put("Incorrect word 2", it.toQuote().word)
                    put("Incorrect word 2 source", it.origin)
                }
            }
            )
        }
    }

    private fun logReminderAnswered() {
        // Nothing is logged outside reminder games or while the keep-practicing paywall flag is
        // set.
        if (!isReminderGame || state.value.showPaywallForKeepPracticing) return

        val s = state.value
        val current = s.pages.getOrNull(s.current) ?: return
        // submitAnswer calls this after its state update, so the answer read here is the one just
        // picked.
        val status = current.answer ?: return

        Analytics.logEvent(
            "Reminder Game - Question Answered",
            mapOf(
                "is_correct" to (status.status == QuizOptionStatus.Success),
                "game_type" to baseGameType.name
            )
        )
    }

    /**
     * Runs inside the update lambda in submitAnswer; because update may rerun its lambda when a
     * concurrent update wins, this and the save beside it can run more than once.
     */
    private fun logPracticeResult(s: QuizScreenState) {
        val current = s.pages.getOrNull(s.current) ?: return
        val option = current.answer ?: return
        viewModelScope.launch {
            Analytics.logEvent("Practice Screen Result - Viewed",
                buildMap<String, Any> {
                // The status name is lowercased, so Success is logged as "success".
                put("result", option.status.name.lowercase())
                put("chosen_word", option.quote.toQuote().word)
                put("word_number", s.current + 1)
                put("Correct word source", current.definition.origin)
                current.otherOptionValues.firstOrNull()?.let {
                    put("Incorrect word 1", it.toQuote().word)
                    put("Incorrect word 1 source", it.origin)
                }
                current.otherOptionValues.lastOrNull()?.let {
                    put("Incorrect word 2", it.toQuote().word)
                    put("Incorrect word 2 source", it.origin)
                }
            }
            )

        }
    }

    /**
     * Example with options A, B and C, success B and pick C: A is Neutral, B is Success, C is
     * Failure, and the page's answer is C marked by fromBoolean(false). With no pick, every option
     * is Neutral and the answer is null.
     */
    private fun Question.toQuestionModel(): QuizPage {
        val pickedStatus = pickedOption?.let { QuizOption(it, QuizOptionStatus.fromBoolean(it == successOption)) }
        val optionModels = options.map { option ->
            QuizOption(
                option,
                when {
                    pickedOption == null -> QuizOptionStatus.Neutral
                    option == successOption -> QuizOptionStatus.Success
                    option == pickedOption -> QuizOptionStatus.Failure
                    else -> QuizOptionStatus.Neutral
                }
            )
        }
        return QuizPage(successOption, optionModels, pickedStatus)
    }

    /**
     * Throws IllegalArgumentException when no id is saved or the store has no quiz for it.
     */
    private fun requireQuiz(): Quiz =
        requireNotNull(savedStateHandle.get<String>("quizId")?.let { quizRepository.findById(it) })

    /**
     * The pick goes into the stored quiz at the current index, and the pages are then rebuilt from
     * it, so state and store agree.
     */
    fun submitAnswer(index: Int) {
        state.update { s ->
            val quiz = requireQuiz()
            quiz.setPickedOption(s.current, index)
            val updated = s.copy(pages = quiz.questions.map { it.toQuestionModel() })
            logPracticeResult(updated)
            quizRepository.saveQuiz(quiz)
            updated
        }
        logReminderAnswered()
        // Only Test games advance by themselves, after 500 ms; advanceQuestion does nothing if the
        // page still has no answer.
        if (resolvedGameType == GameType.Test) {
            viewModelScope.launch {
                delay(500)
                advanceQuestion()
            }
        }
    }

    fun onKeepPracticing() {
        val isPremium = SettingsManager.isPremium()

        Analytics.logEvent(
            "Keep Practicing - Tapped",
            mapOf("is_premium" to isPremium)
        )

        if (isPremium) {
            viewModelScope.launch {
                Analytics.trackEvent("Keep Practicing - Premium")
                // toBaseGameType is applied here even when the base type is not a reminder type,
                // unlike resolvedGameType.
                val resolved = baseGameType.toBaseGameType()
                val limit = getTimeLimitForType(resolved)
                val points = getPointsForType(resolved)
                // This call passes no quote list, unlike the generation in init.
                val freshQuiz = measureTimedValue { GenerateQuizUseCase().generateQuiz(points, limit) }
                    .timeBlock("QuizScreenViewModel", "Quiz generation (keep practicing full)")

                savedStateHandle["quizId"] = freshQuiz.id
                quizRepository.saveQuiz(freshQuiz)

                // The shuffle flag here covers only Shuffle and Test. The view event fires only if
                // current was not already 0.
                state.update { currentState ->
                    currentState.copy(
                        id = freshQuiz.id,
                        current = 0,
                        pages = freshQuiz.questions.map { it.toQuestionModel() },
                        isFinished = false,
                        currentGameType = GameCatalog.pickGameType(resolved, 0),
                        isShuffleGame = resolved == GameType.Shuffle || resolved == GameType.Test,
                        showPaywallForKeepPracticing = false,
                        isKeepPracticingMode = true,
                    )
                }
            }
        } else {
            Analytics.trackEvent("Keep Practicing - Paywall Shown")
            // The flag stays set until clearTransientState or a premium keep-practicing call
            // clears it.
            state.update { it.copy(showPaywallForKeepPracticing = true) }
        }
    }

    fun onReminderFinished() {
        Analytics.trackEvent("Reminder Game - Finished")
        state.update { it.copy(isFinished = true) }
    }

    fun isReminderGame(): Boolean = isReminderGame

    /**
     * Example with 5 pages: an answered page at index 2 moves to 3 and picks that page's game
     * type, while an answered page at index 4 sets isFinished and leaves current at 4.
     */
    fun advanceQuestion() {
        state.update { s ->
            val currentQuiz = s.pages.getOrNull(s.current)
            // An unanswered or missing page leaves the state unchanged, which also covers an empty
            // page list.
            if (currentQuiz?.answer == null) return@update s
            if (s.current < s.pages.lastIndex) {
                val next = s.current + 1
                s.copy(
                    current = next,
                    currentGameType = GameCatalog.pickGameType(resolvedGameType, next),
                )
            } else if (s.current == s.pages.lastIndex) {
                s.copy(isFinished = true)
            } else {
                s
            }
        }
    }

    fun retryIfPremium() {
        // For non-premium users nothing happens, not even an analytics event.
        if (SettingsManager.isPremium()) {
            onKeepPracticing()
        }
    }

    fun clearTransientState() {
        state.update { it.copy(showPaywallForKeepPracticing = false) }
    }

    fun getUiState(): StateFlow<QuizScreenState> = state

    /** Marks the reminder game's quote as saved, so closing the game doesn't save it again. */
    fun onSaveQuote() {
        state.update { it.copy(isQuoteSaved = true) }
    }

    private fun getPointsForType(type: GameType): Int {
        // Points: Test 60, Sprint 200, Rush 400, Perfection 600, any other type 20.
        return if (type == GameType.Test) {
            60
        } else {
            when (type) {
                GameType.Sprint -> 200
                GameType.Rush -> 400
                GameType.Perfection -> 600
                else -> 20
            }
        }
    }

    private fun getTimeLimitForType(type: GameType): Int {
        // Time limits: Test 30, Sprint 100, Rush 200, Perfection 300, any other type 10. Each one
        // is half of that type's points.
        return if (type == GameType.Test) {
            30
        } else {
            when (type) {
                GameType.Sprint -> 100
                GameType.Rush -> 200
                GameType.Perfection -> 300
                else -> 10
            }
        }
    }

    companion object
}

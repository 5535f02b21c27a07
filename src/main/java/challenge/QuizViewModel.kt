/*
 * Drives a timed word-quiz screen: it loads or generates a Quiz, exposes its questions as QuizPage
 * lists through one ChallengeScreenState flow, and moves play forward as answers arrive and clocks
 * tick. The game type given at construction fixes the rules. Sprint runs one 60-second countdown
 * for the whole game. Rush gives each question 5 seconds and costs a life when they run out, and
 * Rush and Perfection start with 3 lives. submitAnswer writes the pick into the stored Quiz,
 * rebuilds the pages, then advances through moveToNextQuestion (Rush) or completePerfectionRound
 * (Sprint, or direct callers), and analytics events follow index changes and answers.
 */
package challenge

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.toQuote
import app.common.util.timeBlock
import app.common.util.wrapNotNull
import app.quiz2.GenerateQuizUseCase
import kotlin.time.measureTimedValue
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import quiz.GameCatalog
import quiz.GameType
import quiz.Question
import quiz.Quiz
import quiz.QuizOption
import quiz.QuizOptionStatus
import quiz.QuizPage
import quiz.QuizStore

/**
 * Every change goes through state.update, so uiState readers always see whole ChallengeScreenState
 * copies. baseGameType never changes, while currentGameType is picked per question index by
 * GameCatalog.pickGameType.
 */
class QuizViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val baseGameType: GameType,
) : ViewModel() {
    /**
     * Resolved once from the service locator; casting a missing provider's null to the non-null
     * QuizStore throws, so construction fails if none is registered.
     */
    private val quizRepository: QuizStore =
        ServiceLocator.getProviders()[QuizStore::class]?.value as QuizStore
    /**
     * timerJob holds the Rush countdown coroutine; timerRunning blocks a second start while one
     * runs and is cleared by that coroutine's finally block and by onCleared.
     */
    private var timerJob: Job? = null
    private var timerRunning = false

    private val state: MutableStateFlow<ChallengeScreenState> = MutableStateFlow(ChallengeScreenState())
    val uiState: StateFlow<ChallengeScreenState>
        get() = state

    companion object {}

    init {
        // Load the quiz saved under "quizId", or generate a new one when none is found
        viewModelScope.launch {
            // If no id is saved, or the store returns null for it, the failure falls to recover,
            // which generates a new quiz sized by the game type; an exception thrown while
            // generating is not caught there and surfaces from getOrThrow.
            val quiz: Quiz = savedStateHandle.get<String>("quizId").wrapNotNull()
                .mapCatching { id -> requireNotNull(quizRepository.findById(id)) }
                .recover {
                    val scoreTarget = scoreTargetFor(baseGameType)
                    val target = getStreakGoal(baseGameType)
                    measureTimedValue {
                        GenerateQuizUseCase().generateQuiz(target, scoreTarget)
                    }.timeBlock("ChallengeScreenViewModel", "Challenge generation")
                }
                .onSuccess {
                    // Runs for loaded and generated quizzes alike, so the id survives process
                    // recreation and a loaded quiz is saved again too.
                    savedStateHandle["quizId"] = it.id
                    quizRepository.saveQuiz(it)
                }
                .getOrThrow()

            // Resets play to the first question. For example, Rush starts with lives 3 and
            // timeRemaining 5.0, Sprint with lives -1 and 60.0, and Perfection with lives 3 and
            // -1.
            state.update { previous ->
                previous.copy(
                    id = quiz.id,
                    currentIndex = 0,
                    pages = quiz.questions.map { mapRound(it) },
                    currentGameType = GameCatalog.pickGameType(baseGameType, 0),
                    lives = getLivesForType(baseGameType),
                    timeRemaining = getTimeLimitSeconds(baseGameType),
                    score = 0,
                    gameType = baseGameType,
                )
            }
            // Both clocks start from a separate coroutine after a short delay, once the loaded
            // pages are already in state.
            if (baseGameType == GameType.Sprint) {
                viewModelScope.launch {
                    delay(100)
                    drainProgress()
                }
            }
            if (baseGameType == GameType.Rush) {
                viewModelScope.launch {
                    delay(100)
                    startTimer()
                }
            }
        }
        // Log a view event each time the current question changes
        viewModelScope.launch {
            // Only states whose currentIndex differs from the last one reach the logger, so
            // updates that change just lives, time, score or pages send no view event.
            state
                .distinctUntilChangedBy { it.currentIndex }
                .onEach { logPracticeViewed(it) }
                .collect()
        }
    }

    /**
     * Rush and Perfection give 3; Sprint and any other type give -1, a mode without lives.
     * moveToNextQuestion would read -1 as game over, but it is only reached from Rush paths.
     */
    private fun getLivesForType(gameType: GameType): Int = 3.takeIf { gameType == GameType.Rush || gameType == GameType.Perfection } ?: -1

    /**
     * Sprint's 60 is the whole game's budget drained by drainProgress; Rush's 5 is per question
     * and restored on each advance; -1 means no clock.
     */
    private fun getTimeLimitSeconds(gameType: GameType): Float = when (gameType) {
        GameType.Sprint -> 60.0f
        GameType.Rush -> 5.0f
        else -> -1f
    }

    /**
     * Passed as the first argument to generateQuiz, with scoreTargetFor as the second.
     */
    private fun getStreakGoal(gameType: GameType): Int = when (gameType) {
        GameType.Sprint -> 80
        GameType.Rush -> 160
        GameType.Perfection -> 200
        else -> 20
    }

    /**
     * Called after each Rush advance; if the previous countdown is still running, startTimer
     * returns at once and that loop keeps ticking against the refreshed 5 seconds.
     */
    private fun scheduleTimerStart() {
        viewModelScope.launch {
            delay(200)
            startTimer()
        }
    }


    /**
     * Rush countdown: every 100 ms it takes 0.1 s off timeRemaining, so 5.0 s lasts about 50
     * ticks. Reaching zero costs a life. The last life ends the quiz; otherwise, after 500 ms, the
     * loop advances only if the timer still runs and nothing else has changed lives meanwhile.
     */
    private fun startTimer() {
        if (timerRunning) return
        timerJob?.cancel()
        timerRunning = true
        val tickSeconds = 0.1f
        timerJob = viewModelScope.launch {
            try {
                while (!state.value.finishQuiz && state.value.lives > 0 && timerRunning) {
                    delay(100)
                    var died = false
                    var livesLeft = 0
                    // died and livesLeft are set inside the update block so the loop can act on
                    // the state actually written. Example: lives 2 and time 0.05 become time 0,
                    // lives 1, died true.
                    state.update { s ->
                        val newTime = (s.timeRemaining - tickSeconds).coerceAtLeast( 0f)
                        if ( newTime <= 0f) {
                            val newLives = s.lives - 1
                            if (newLives <= 0) {
                                s.copy(timeRemaining = 0f, lives = 0, finishQuiz = true)
                            } else {
                                livesLeft = newLives
                                died = true
                                s.copy(timeRemaining = 0f, lives = newLives)
                            }
                        } else {
                            s.copy(timeRemaining = newTime)
                        }
                    }
                    if (died) {
                        delay(500)
                        if (timerRunning && state.value.lives == livesLeft) {
                            moveToNextQuestion()
                        }
                    }
                }
            } finally {
                // Clearing the flag in finally lets a later startTimer begin a new loop after this
                // one ends by finishing, losing all lives or being cancelled.
                timerRunning = false
            }
        }
    }

    /**
     * Sprint's single countdown: 60.0 s falls by 0.1 every 100 ms, about 600 ticks, and reaching
     * zero sets finishQuiz. Its job is not stored in timerJob, so it ends only through its loop
     * condition or viewModelScope cancellation.
     */
    private fun drainProgress() {
        val tickSeconds = 0.1f
        viewModelScope.launch {
            while (state.value.timeRemaining > 0f && !state.value.finishQuiz) {
                delay(100)
                state.update { s ->
                    val newTime = (s.timeRemaining - tickSeconds).coerceAtLeast(0f)
                    if (newTime > 0f) s.copy(timeRemaining = newTime)
                    else s.copy(timeRemaining = 0f, finishQuiz = true)
                }
            }
        }
    }

    /**
     * Stops the Rush loop explicitly; the other coroutines end with viewModelScope's cancellation.
     */
    override fun onCleared() {
        super.onCleared()
        timerJob?.cancel()
        timerRunning = false
    }

    /**
     * Reads the quiz from the store on every call instead of holding it, so submitAnswer always
     * edits and saves the stored copy; throws when no id is saved or the store finds none.
     */
    private fun getCurrentQuiz(): Quiz = savedStateHandle.get<String>("quizId")?.let {
        quizRepository.findById(it)
    } ?: throw IllegalArgumentException("Required value was null.")

    /**
     * Example: options A, B, C with B correct. Unanswered, all three are Neutral and the answer is
     * null. With C picked, A stays Neutral, B becomes Success, C becomes Failure, and the answer
     * wraps C with fromBoolean(false).
     */
    private fun mapRound(question: Question): QuizPage {
        val correct = question.successOption
        val userAnswer = question.pickedOption
        val answer = userAnswer?.let { QuizOption(it, QuizOptionStatus.fromBoolean(it == question.successOption)) }
        val answerOptions = question.options.map { option ->
            val status =
                if (question.pickedOption == null) {
                    QuizOptionStatus.Neutral
                } else if (option == question.successOption) {
                    QuizOptionStatus.Success
                } else if (option == question.pickedOption) {
                    QuizOptionStatus.Failure
                } else {
                    QuizOptionStatus.Neutral
                }
            QuizOption(option, status)
        }
        return QuizPage(correct, answerOptions, answer)
    }

    /**
     * Each type's value is half its getStreakGoal, for example Rush 80 against 160.
     */
    private fun scoreTargetFor(gameType: GameType): Int = when (gameType) {
        GameType.Sprint -> 40
        GameType.Rush -> 80
        GameType.Perfection -> 100
        else -> 10
    }

    /**
     * Advances only once the current page has an answer, so an unanswered question blocks
     * progress; on the last page it finishes the quiz instead. Rush gets a fresh 5 s and other
     * types keep their time, so Sprint's global clock carries over. A Perfection game with no
     * lives left finishes after this step even if it advanced.
     */
    fun completePerfectionRound() {
        state.update { s ->
            val pagesList = s.pages
            val page = pagesList.getOrNull(s.currentIndex)
            if (page?.answer != null) {
                if (s.currentIndex < pagesList.lastIndex) {
                    val next = s.currentIndex + 1
                    s.copy(
                        currentIndex = next,
                        currentGameType =  GameCatalog.pickGameType(baseGameType, next),
                        timeRemaining = when(baseGameType){
                            GameType.Sprint -> s.timeRemaining
                            GameType.Rush -> 5f
                            else -> s.timeRemaining
                        }
                    )
                } else if (s.currentIndex == pagesList.lastIndex) {
                    s.copy(finishQuiz = true)
                } else {
                    s
                }
            } else {
                s
            }
        }
        if (baseGameType == GameType.Perfection && state.value.lives <= 0) {
            state.update { it.copy(finishQuiz = true) }
        }
    }

    /**
     * Incorrect word 1 and 2 come from the first and last other options, so with a single other
     * option both keys hold the same word. The action number is 1-based: index 0 logs "Practice
     * Screen 1 - Viewed".
     */
    private fun logPracticeViewed(screenState: ChallengeScreenState) {
        val round = screenState.pages.getOrNull(screenState.currentIndex) ?: return

        viewModelScope.launch {
            val data =
                buildMap {
                    put(
                        "Correct word",
                        round.definition
                            .toQuote()
                            .word,
                    )
                    put("Correct word source", round.definition.origin)
                    round.otherOptionValues.firstOrNull()?.let { opt ->
                        put(
                            "Incorrect word 1",
                            opt
                                .toQuote()
                                .word,
                        )
                        put("Incorrect word 1 source", opt.origin)
                    }
                    round.otherOptionValues.lastOrNull()?.let { opt2 ->
                        put(
                            "Incorrect word 2",
                            opt2
                                .toQuote()
                                .word,
                        )
                        put("Incorrect word 2 source", opt2.origin)
                    }
                }

            AnalyticsManager2.registerAction(
                action = String.format("Practice Screen %d - Viewed", screenState.currentIndex + 1),
                params = data,
            )
        }
    }

    /**
     * Sends nothing when the current page has no answer. The result field is the status name in
     * lower case, so Success becomes "success", and word_number is 1-based.
     */
    private fun logAnswerResult(screenState: ChallengeScreenState) {
        val round = screenState.pages.getOrNull(screenState.currentIndex) ?: return
        val answer = round.answer ?: return

        viewModelScope.launch {
            val data =
                buildMap<String, Any?> {
                    put("result", answer.status.name.lowercase())
                    put(
                        "chosen_word",
                        answer.quote
                            .toQuote()
                            .word,
                    )
                    put("word_number", screenState.currentIndex + 1)
                    put("Correct word source", round.definition.origin)
                    round.otherOptionValues.firstOrNull()?.let { opt ->
                        put(
                            "Incorrect word 1",
                            opt
                                .toQuote()
                                .word,
                        )
                        put("Incorrect word 1 source", opt.origin)
                    }
                    round.otherOptionValues.lastOrNull()?.let { opt2 ->
                        put(
                            "Incorrect word 2",
                            opt2
                                .toQuote()
                                .word,
                        )
                        put("Incorrect word 2 source", opt2.origin)
                    }
                }

            AnalyticsManager2.registerAction(
                action = "Practice Screen Result - Viewed",
                params = data,
            )
        }
    }

    /**
     * Example in Rush with lives 3 and score 5: a wrong pick gives lives 2 and score 5, and a
     * right pick gives lives 3 and score 6. The life loss checks currentGameType, not
     * baseGameType. Only Rush and Sprint advance by themselves after 500 ms; other types wait for
     * a completePerfectionRound call.
     */
    fun submitAnswer(optionIndex: Int) {
        // MutableStateFlow.update can run this block more than once if the state changes
        // concurrently, so setPickedOption, the answer log and saveQuiz may repeat.
        state.update { previous: ChallengeScreenState ->
            val source: Quiz = getCurrentQuiz()
            // The pick is written into the stored Quiz first, so the rebuilt pages and the save
            // below both reflect it.
            source.setPickedOption(previous.currentIndex, optionIndex)
            val cards: List<QuizPage> = source.questions.map(::mapRound)
            val current = cards.getOrNull(previous.currentIndex)
            val isSuccess = current?.answer?.status == QuizOptionStatus.Success
            val lives = if (!isSuccess && (previous.currentGameType == GameType.Rush || previous.currentGameType == GameType.Perfection)) {
                previous.lives - 1
            } else
                previous.lives

            val newState = previous.copy(
                pages = cards,
                lives = lives,
                score = if (isSuccess) previous.score + 1 else previous.score,
            )
            logAnswerResult(newState)
            quizRepository.saveQuiz(source)
            newState
        }
        // The Rush countdown keeps running during this pause; moveToNextQuestion then resets the
        // time to 5 s.
        if (baseGameType == GameType.Rush) {
            viewModelScope.launch {
                delay(500)
                moveToNextQuestion()
            }
        }
        if (baseGameType == GameType.Sprint) {
            viewModelScope.launch {
                delay(500)
                completePerfectionRound()
            }
        }
    }

    /**
     * Unlike completePerfectionRound, this advances whether or not the page was answered, which a
     * Rush timeout needs. Zero lives or the last page finish the quiz instead. The time becomes 5
     * s for Rush, stays as it was for Sprint and becomes 0 for other types.
     */
    private fun moveToNextQuestion() {
        state.update { s ->
            when {
                s.lives <= 0 -> {
                    s.copy(finishQuiz = true)
                }
                s.currentIndex < s.pages.lastIndex -> {
                    val next = s.currentIndex + 1
                    s.copy(
                        currentIndex = next,
                        currentGameType =  GameCatalog.pickGameType(baseGameType, next),
                        timeRemaining = when(baseGameType){
                            GameType.Sprint -> s.timeRemaining
                            GameType.Rush -> 5f
                            else -> 0f
                        }
                    )
                }
                else -> s.copy(finishQuiz = true)
            }
        }
        // Restarts the countdown 200 ms later; if the old loop is still alive, that call returns
        // without starting a second one.
        if (baseGameType == GameType.Rush) {
            scheduleTimerStart()
        }
    }

}

package app.quiz.ui

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.abtest.parameters.ABTestManager
import app.abtest.parameters.RemoteConfigKey
import app.common.util.nanToZero
import app.common.util.wrapNotNull
import com.velmerel.managers.MistakesManager
import com.velmerel.managers.ServiceLocator
import quiz.GameType
import quiz.QuizStore
import quiz.iterator
import quiz.toProgress
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import quiz2.QuizResultScreenState
import java.time.LocalDate
import kotlin.math.roundToInt

class ProgressViewModel(
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Throws if no QuizStore is registered, because a null result cannot be cast.
     */
    private val quizRepository = ServiceLocator.getProviders()[QuizStore::class]?.value as QuizStore
    private val progressState = MutableStateFlow(QuizResultScreenState())

    val uiState: StateFlow<QuizResultScreenState>
        get() = progressState


    init {
        // A missing "id" or an unknown quiz ends this coroutine early, and the state keeps its defaults.
        viewModelScope.launch {

            // get quiz for given id.
            val quiz = savedStateHandle.get<String>("id").wrapNotNull()
                .mapCatching { quizId -> requireNotNull(quizRepository.findById(quizId)) }
                .getOrElse { return@launch }

            // save quiz summary.
            val summary = quiz.toProgress()
            // Saved before loadSummaries, so the loaded list includes this session.
            quizRepository.addSummary(summary)


            MistakesManager.recordSession(quiz, gameType = GameType.Test)


            val quizProgress = quiz.toProgress()
            quizRepository.saveTestResult(quizProgress)



            // load saved quiz summaries.
            val quizSessions = quizRepository.loadSummariesAfter()

            // one entry per day, telling whether a session exists for that day
            val start = LocalDate.now().minusDays(5)
            val end = LocalDate.now()
            // The range from minusDays(5) to today is inclusive, which gives six entries.
            val lastFiveDays = (start .. end).iterator().asSequence().map { date ->
                quizSessions.find { it.date == date }
            }.map { it != null }.toList()


            // Calculate user's current average success rate
            val lastAverage = quizSessions.map { it.success }.average().nanToZero().roundToInt()
            // lastAverage covers every summary and becomes userAverage. currentAverage skips the
            // first summary and becomes previousUserAverage. With a single summary, average() of
            // the empty list is NaN before nanToZero().
            val currentAverage = quizSessions.drop(1).map { it.success }.average().nanToZero().roundToInt()

            // Fetch global average success rate from A/B testing config
            val global = ABTestManager.getInt(RemoteConfigKey.PracticeGlobalAverage, 7)

            // performedQuiz counts all loaded summaries, including the one just saved.
            progressState.update {
                it.copy(
                    total = quiz.countAnswered(),
                    success = quiz.countCorrect(),
                    userAverage = lastAverage,
                    previousUserAverage = currentAverage,
                    globalAverage = global,
                    history = lastFiveDays,
                    performedQuiz = quizSessions.size
                )
            }
        }
    }
}

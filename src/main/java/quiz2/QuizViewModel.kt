/*
 * On creation, looks up the quiz named by the "id" saved-state entry, records its progress summary
 * and mistakes session, then fills the result-screen state from the stored summaries. The store is
 * fetched from the service locator while the object is built. The work runs once in
 * viewModelScope, so observers of state first see the QuizResultScreenState defaults and then a
 * single update.
 */
package quiz2

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.abtest.parameters.ABTestManager
import app.abtest.parameters.RemoteConfigKey
import com.velmerel.managers.MistakesManager
import com.velmerel.managers.ServiceLocator
import quiz.GameType
import quiz.QuizStore
import quiz.iterator as iterateDates
import quiz.toProgress
import java.time.LocalDate
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.common.util.wrapNotNull as asResult
import app.common.util.nanToZero as orZero

class QuizViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val gameType: GameType,
) : ViewModel() {

    /**
     * The cast throws when no QuizStore is registered, so construction fails.
     */
    private val quizRepository: QuizStore =
        ServiceLocator.getProviders()[QuizStore::class]?.value as QuizStore

    /**
     * Only this class writes the flow; state exposes it read-only.
     */
    private val mutableState = MutableStateFlow(QuizResultScreenState())
    val state: StateFlow<QuizResultScreenState>
        get() = mutableState

    init {
        viewModelScope.launch {
            // A missing quiz ends the coroutine early, and the state then keeps its
            // defaults.
            val quiz = savedStateHandle.get<String>("id")
                .asResult()
                .mapCatching { quizId -> requireNotNull(quizRepository.findById(quizId)) }
                .getOrElse { return@launch }
            // The summary is stored before summaries are loaded below, and that order decides
            // whether this session is counted in them.
            quizRepository.addSummary(quiz.toProgress())
            MistakesManager.recordSession(quiz, gameType)

            // llenar estado de Result
            val summaries = quizRepository.loadSummariesAfter()
            val fiveDaysAgo: LocalDate = LocalDate.now().minusDays(5)
            val today = LocalDate.now()

            // One flag per day of the range: whether a summary exists for that day
            val data = (fiveDaysAgo..today)
                .iterateDates()
                .asSequence()
                .map { date -> summaries.find { item -> item.date == date } }
                .map { entry -> entry != null }
                .toList()

            // prevAvg leaves out the first loaded summary. average() of an empty list is NaN and
            // roundToInt() throws on NaN, so orZero is applied before rounding. Example: successes
            // 4, 6 and 9 give prevAvg round(7.5) = 8 and userAvg round(6.33) = 6.
            val prevAvg = summaries.drop(1).map { it.success }.average().orZero().roundToInt()
            val userAvg = summaries.map { it.success }.average().orZero().roundToInt()

            // Sets all seven fields. 7 is passed as the default for the remote global average,
            // which matches the state's own default.
            mutableState.update {
                it.copy(
                    total = quiz.countAnswered(),
                    success = quiz.countCorrect(),
                    userAverage = userAvg,
                    previousUserAverage = prevAvg,
                    globalAverage = ABTestManager.getInt(RemoteConfigKey.PracticeGlobalAverage, 7),
                    history = data,
                    performedQuiz = summaries.size,
                )
            }
        }
    }
}

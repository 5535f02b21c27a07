/*
 * Builds the quiz intro-screen state. The state starts as a default TestInfoData, then a coroutine
 * checks whether the QuizRepository has a timer. That one flag picks timed or plain strings for
 * the title, button and first info item, and the result is pushed through update to the read-only
 * state flow.
 */
package app.topics.state

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.res.DrawableResources
import app.res.StringIds
import app.util.localizedContext
import com.velmerel.managers.ServiceLocator
import quiz.GameType
import com.velmerel.view.quiz.QuizRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TopicsSelectorViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {

    /**
     * Holds the default TestInfoData until the init coroutine replaces it, so an early collector
     * first sees the defaults.
     */
    private var mutableState = MutableStateFlow(TestInfoData())
    val state: StateFlow<TestInfoData> get() = mutableState

    /**
     * Being a getter, this fetches the localized context anew on every access instead of caching
     * it.
     */
    private val appContext: Context get() = ServiceLocator.context.localizedContext()

    init {
        viewModelScope.launch {
            // The repository must be registered, because a missing entry gives null and the cast
            // to the non-null type throws inside the coroutine.
            val quizRepository = ServiceLocator.getProviders()[QuizRepository::class]?.value as QuizRepository
            val hasTimer = quizRepository.timer() != null
            mutableState.update {
                it.copy(
                    gameType = GameType.Test,
                    title = appContext.getString(if (hasTimer) StringIds.quizTitleTimed else StringIds.quizTitle),
                    items = buildTopicItems(appContext, hasTimer),
                    buttonText = appContext.getString(if (hasTimer) StringIds.quizButtonTimed else StringIds.quizButton),
                )
            }
        }
    }

    /**
     * Returns three items in fixed order, and only the first depends on the timer: hasTimer true
     * yields quizInfoFirstTimed.
     */
    private fun buildTopicItems(context: Context, hasTimer: Boolean): List<InfoItem> = listOf(
        InfoItem(
            icon = DrawableResources.infoIconFirst,
            title = context.getString(
                if (hasTimer) {
                    StringIds.quizInfoFirstTimed
                } else {
                    StringIds.quizInfoFirst
                }
            ),
        ),
        InfoItem(
            icon = DrawableResources.infoIconSecond,
            title = context.getString(StringIds.quizInfoSecond),
        ),
        InfoItem(
            icon = DrawableResources.infoIconThird,
            title = context.getString(StringIds.quizInfoThird),
        ),
    )
}

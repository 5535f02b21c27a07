/*
 * Exposes the test info screen state as a read-only StateFlow. The state starts at the defaults
 * and is filled once, in a coroutine launched when the ViewModel is created. That fill sets the
 * game type to Test and adds the exam title and three rules. Strings are read through the context
 * from ServiceLocator. The description is never set here, so it keeps its empty default.
 */
package app.quiz.ui

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.resources.R
import com.velmerel.managers.ServiceLocator
import quiz.GameType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TestInfoViewModel(
    private val savedStateHandle: SavedStateHandle
): ViewModel() {

    private var state = MutableStateFlow(value = TestInfoScreenState())
    val uiState: StateFlow<TestInfoScreenState>
        get() = state

    /**
     * This is a getter, so ServiceLocator.context is read again on every access.
     */
    private val appContext
        get() = ServiceLocator.context

    init {
        viewModelScope.launch {
            // update applies the copy atomically, so fields not named in the copy keep their
            // current values.
            state.update {
                it.copy(
                    gameType = GameType.Test,
                    title = appContext.getString(R.string.exam_title),
                    rules = buildRules(appContext)
                )
            }
        }
    }

    /**
     * Returns three rules in a fixed order, each pairing a drawable id with its text, resolved
     * from the given context at call time.
     */
    private fun buildRules(context: Context) = listOf(
        TestRule(
            icon = R.drawable.ic_test_rule_first,
            text = context.getString(R.string.test_info_rule_1)
        ),
        TestRule(
            icon = R.drawable.ic_test_rule_second,
            text = context.getString(R.string.test_info_rule_2)
        ),
        TestRule(
            icon = R.drawable.ic_test_rule_third,
            text = context.getString(R.string.test_info_rule_3)
        )
    )
}

package app.quiz

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.velmerel.view.components.CloseNavigationIcon
import com.velmerel.managers.AnalyticsManager2

internal class CloseButtonContent(
    private val state: QuizScreenState,
    private val showDialog: MutableState<Boolean>
) {

    private fun onCloseTapped(state: QuizScreenState, showDialog: MutableState<Boolean>) {
        // Logs the zero-based current index, whereas the Next button logs current + 1.
        val source = String.format("Practice Screen %d - Close Button Tapped", state.current)
        AnalyticsManager2.trackEvent(source)
        // Only opens the quit dialog. Closing happens on confirmation.
        showDialog.value = true
    }

    @Composable
    fun drawCloseButton() {
        // The callback is rebuilt only when state changes. showDialog comes from remember, so it is not
        // a key.
        val onClose = remember(state) { { onCloseTapped(state, showDialog) } }
        CloseNavigationIcon(onClick = onClose)
    }
}

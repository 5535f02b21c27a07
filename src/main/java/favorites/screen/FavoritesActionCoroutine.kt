/*
 * Handles a favorites action chosen by an integer type. Type 0 only posts the no-action message to
 * the snackbar. Any other value shares the current quote: through a collected share flow when
 * AiVoicesTracker reports it is enabled, or through QuoteSharing otherwise.
 */
package favorites.screen

import android.content.Context
import androidx.compose.runtime.MutableState
import app.ui.tables.QuizState
import com.velmerel.managers.AiVoicesTracker
import com.velmerel.managers.SnackbarManager
import app.res.StringIds
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import collections.QuoteSharing
import sharing.QuoteFlowParams

internal suspend fun favoritesActionCoroutine(
    actionType: Int,
    context: Context,
    shareState: MutableState<Boolean>,
    quizState: QuizState
) {
    when (actionType) {
        0 -> {
            SnackbarManager.postMessage(
                context.getString(StringIds.noActionMessage)
            )
        }

        else -> {
            if (AiVoicesTracker.isEnabled()) {
                val flow = QuoteFlowParams()
                    .createShareFlow(quizState.quote.userQuote)
                    .onEach { event ->
                        onShareImageEvent(context, shareState, event)
                    }
                // Flows are cold, so no share event reaches onShareImageEvent until this call
                // runs. collect() suspends this coroutine until the share flow completes.
                flow.collect()
            } else {
                QuoteSharing().share(quizState.quote.userQuote)
            }
        }
    }
}

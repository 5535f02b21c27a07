package app.view.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import app.quoteinfo.QuoteAction
import app.resources.AppDrawables
import kotlinx.coroutines.delay

class FeedbackIndicatorState {
    var indicator: FeedbackIndicator? by mutableStateOf(null)
        private set

    suspend fun showIndicator(type: QuoteAction) {
        // A call made while one is showing replaces it, and the earlier call's timer then clears
        // the newer one.
        indicator = FeedbackIndicator(
            when (type) {
                QuoteAction.Favorite -> AppDrawables.ic_favorite
                QuoteAction.Bookmark -> AppDrawables.ic_bookmark
            },
            Color.a(),
        )
        // Shown for 850 ms, then cleared.
        delay(850)
        indicator = null
    }
}

/*
 * Shows a short-lived icon for a quote action. showIndicator sets the indicator, waits, then
 * clears it, and the FeedbackIndicator composable draws the icon while it is set. The indicator is
 * Compose snapshot state, so each change recomposes the readers of it. showIndicator suspends for
 * the whole display time, so callers launch it in a coroutine.
 */
package app.view.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.quoteinfo.QuoteAction
import app.resources.AppDrawables
import kotlinx.coroutines.delay

class FeedbackIndicatorState {
    /**
     * Only showIndicator can change this, since the setter is private.
     */
    var indicator: FeedbackIndicator? by mutableStateOf(null)
        private set

    suspend fun showIndicator(type: QuoteAction) {
        // The indicator's own colour is Color.Unspecified; the composable tints with its colour
        // argument instead.
        indicator = FeedbackIndicator(
            when (type) {
                QuoteAction.Favorite -> AppDrawables.ic_favorite
                QuoteAction.Bookmark -> AppDrawables.ic_bookmark
            },
            Color.Unspecified,
        )
        // Keeps the icon for 850 ms. If a second call sets a new icon during this wait, the first
        // call's clear hides that icon early.
        delay(850)
        indicator = null
    }
}

@Composable
fun rememberFeedbackIndicatorState(): FeedbackIndicatorState = remember { FeedbackIndicatorState() }

/** The state's icon in the middle of the screen, in the given colour, while one is shown. */
@Composable
fun FeedbackIndicator(state: FeedbackIndicatorState, color: Color) {
    // Draws nothing while no indicator is set.
    val indicator = state.indicator ?: return
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Icon(painterResource(indicator.iconRes), contentDescription = null, modifier = Modifier.size(96.dp), tint = color)
    }
}

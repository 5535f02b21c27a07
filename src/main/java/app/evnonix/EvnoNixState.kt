package app.evnonix

import androidx.compose.foundation.pager.PagerState
import app.feed2.QuotePageState
import app.feed2.singleThemeOrNull
import app.sharing.ShareMedia
import com.velmerel.model.UserQuote
import reminders.widget.UiEvent
import theme.ThemeDetail

/**
 * The category feed's screen: its quote pages, the category's title and whether it is followed,
 * and the one-shot action the screen handles next.
 */
data class EvnoNixState(
    val quotes: List<QuotePageState> = emptyList(),
    val title: String = "",
    val isFavorited: Boolean = false,
    val isLoaded: Boolean = false,
    val event: UiEvent<EvnoNixAction>? = null,
) {
    /** The theme all pages share, drawn once behind the pager; null when they differ. */
    val theme: ThemeDetail? get() = quotes.singleThemeOrNull()
}

sealed class EvnoNixAction {
    class OpenCollections(val quote: UserQuote) : EvnoNixAction()
    class QuoteSaved(val message: String) : EvnoNixAction()
    class ShareScreenshot(val resource: ShareMedia, val theme: ThemeDetail, val quote: UserQuote) : EvnoNixAction()
    data object Handled : EvnoNixAction()
}

/** The page the pager shows. */
fun currentQuote(state: EvnoNixState, pagerState: PagerState): QuotePageState = state.quotes[pagerState.currentPage]

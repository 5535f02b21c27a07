/*
 * Exposes FeedManager's shared feed state to the UI and handles selecting a quote page. Creating
 * the view model reloads the feed. stateFlow and currentQuotePage read FeedManager again on every
 * access, so this class keeps no copy of the state.
 */
package app.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import auth.SupabaseSessionStore
import com.velmerel.managers.FeedManager
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import quotes.QuotePage
import quotes.QuotePageState
import review.ReviewManager
import rv.v_2
import usecases.SaveQuoteUseCase

class QuoteViewModel : ViewModel() {

    init {
        FeedManager.reload()
    }

    val stateFlow: StateFlow<QuotePageState> get() = FeedManager.stateFlow
    val currentQuotePage: QuotePage? get() = stateFlow.value.let { v_2.y0(it.items, it.index) }

    fun onQuotePageSelected(quotePage: QuotePage) {
        viewModelScope.launch {
            if (SupabaseSessionStore.isUseSupabase) {
                FeedManager.setQuoteFlag(quotePage.quote.id, !quotePage.isSaved())
            }
            val saved = SaveQuoteUseCase().execute(quotePage.quote)
            // The feed is cleared only after execute returns, and a review is requested only when
            // execute reports true.
            FeedManager.clearFeed()
            if (saved) ReviewManager.requestReview()
        }
    }
}

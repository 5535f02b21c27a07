/*
 * Exposes FeedManager's feed state to the UI and handles favorite toggles. Creating the view model
 * reloads the feed. pageFlow and currentPage read FeedManager.state on each access, so no copy is
 * kept here. A toggle runs in viewModelScope and ends by resetting the feed.
 */
package app.home.feed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth4.SupabaseSessionManager
import app.feed2.FeedState
import app.feed2.QuotePageState
import goals.GoalType
import goals.GoalsManager
import app.quotes.QuoteFavoriteToggler
import widget.WidgetUpdateReason
import widget.WidgetUpdater
import com.velmerel.managers.FeedManager
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class QuoteViewModel : ViewModel() {
    init {
        FeedManager.reloadFeed()
    }

    val pageFlow: StateFlow<FeedState>
        get() {
            return FeedManager.state
        }

    val currentPage: QuotePageState?
        get() {
            val value = pageFlow.value
            // getOrNull gives null when initialIndex is out of range, as with an empty page list.
            return value.quotePageState.getOrNull(value.initialIndex)
        }


    fun toggleFavorite(quotePage: QuotePageState) {
        viewModelScope.launch {
            if (SupabaseSessionManager.isSupabaseEnabled()) {
                FeedManager.updateFavorite(
                    quotePage.quote.id, !quotePage.isFavorite)
            }
            val favorite = QuoteFavoriteToggler().toggleFavorite(quotePage.quote)
            FeedManager.resetFeed()
            // Goal progress and the widget refresh happen only when toggleFavorite returned true.
            if (favorite) {
                GoalsManager.registerProgress(GoalType.Favorites)
                WidgetUpdater.update(WidgetUpdateReason.DEFAULT)
            }
        }
    }
}

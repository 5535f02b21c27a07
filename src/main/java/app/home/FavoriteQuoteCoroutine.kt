/*
 * Reacts to a feed page change by moving the view model to the new page; only for favorites does
 * it then log the favorite, after either a pause or an immediate flag update.
 */
package app.home

import app.analytics.AnalyticsLogger
import app.events.AnalyticsEvent
import app.quoteinfo.QuoteFlag
import app.ui.tables.FeedEvent
import app.ui.tables.QuoteFlagger
import kotlinx.coroutines.delay

/**
 * Handles page-changed events: selects the new page on [viewModel] and, when
 * [isFavorite] is set, either waits 850ms or sets the favorite flag before
 * logging the `QuoteFavorited` analytics event.
 */
class FavoriteQuoteCoroutine(
    private val viewModel: QuoteViewModel,
    private val event: FeedEvent,
    private val isFavorite: Boolean,
    private val useDelay: Boolean,
    private val quoteFlagger: QuoteFlagger,
) {
    suspend fun run() {
        // The cast assumes the caller passes a PageChanged event; any other FeedEvent throws
        // ClassCastException before the page is selected.
        val pageChanged = event as FeedEvent.PageChanged
        viewModel.onQuotePageSelected(pageChanged.page)

        if (isFavorite) {
            if (useDelay) {
                delay(850)
            } else {
                quoteFlagger.setFlag(QuoteFlag.Favorite)
            }
            AnalyticsLogger.log(AnalyticsEvent.QuoteFavorited)
        }
    }
}

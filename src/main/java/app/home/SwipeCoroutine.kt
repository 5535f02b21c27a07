/*
 * Turns a swipe request into read tracking, in a fixed order: mark, record, then log.
 */
package app.home

import app.analytics.AnalyticsLogger
import app.events.AnalyticsEvent
import app.ui.tables.FeedEvent
import com.velmerel.managers.DrawHelpers
import com.velmerel.managers.PastQuotesManager

/**
 * Handles a swipe: marks the swiped quote as read, records it in
 * [PastQuotesManager] and logs the `Swipe` analytics event.
 */
class SwipeCoroutine(
    private val event: FeedEvent,
) {
    suspend fun run() {
        // The cast throws ClassCastException for any other FeedEvent, so nothing is marked or
        // logged in that case.
        val swipeEvent = event as FeedEvent.SwipeRequested
        val swipeDirection = swipeEvent.payload.quote
        DrawHelpers.markQuote(swipeDirection, DrawHelpers.Mode.Read)
        // Casts the event again; it is the same SwipeRequested, so the quote recorded is the one
        // just marked.
        PastQuotesManager.addQuote((event as FeedEvent.SwipeRequested).payload.quote)
        AnalyticsLogger.log(AnalyticsEvent.Swipe)
    }
}

/*
 * Sends analytics for feed interactions and then passes every event on to the injected target
 * callback. track picks an event name and quote id for each handled event kind. It builds
 * parameters by adding per-event quote or bookmark entries to shared session entries, then
 * dispatches them through AnalyticsManager. Event kinds it does not handle are forwarded without
 * logging.
 */
package app.feed

import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.CategoryManager
import app.feed2.QuotePageState as FeedItem
import app.content.ContentAccess
import ui.FeedEvent

/**
 * By default target does nothing, topics come from CategoryManager's own-mix id string, and every
 * event is tagged with origin "Feed".
 */
internal class FeedEventTracker(
    private val target: (FeedEvent) -> Unit = {},
    private val topicProvider: () -> String = { CategoryManager.getOwnMixIdsString() },
    private val origin: String = "Feed",
) {

    fun track(feedEvent: FeedEvent) {
        when (feedEvent) {
            is FeedEvent.FavoriteTouched -> {
                // The tap flag picks the event name. Favorite and share events also pass the quote
                // id to dispatchAction, while quote touches and bookmarks pass null.
                logEvent(
                    name = if (feedEvent.isDoubleTap) {
                        "Double Tapped Quote"
                    } else {
                        "Favorite Touched"
                    },
                    params = quoteParams(feedEvent.item) + sessionParams(),
                    quoteId = feedEvent.item.quote.id
                )
            }

            is FeedEvent.QuoteTouched -> {
                logEvent(
                    name = "Touched Quote",
                    params = quoteParams(quote = feedEvent.item) + sessionParams(),
                    quoteId = null,
                )
            }

            is FeedEvent.ShareTouched -> {
                logEvent(
                    name = if (feedEvent.isLongTap) {
                        "Long Tapped Quote"
                    } else {
                        "Share Touched"
                    },
                    params = quoteParams(feedEvent.item) + sessionParams(),
                    quoteId = feedEvent.item.quote.id
                )
            }

            is FeedEvent.BookmarkTouched -> {
                logEvent(
                    name = "Main Screen - Bookmark Button Touched",
                    params = bookmarkParams(feedEvent.item) + sessionParams(),
                    quoteId = null
                )
            }

            else -> Unit
        }
        // Runs after the when for every event kind, including those matched by else, so the target
        // sees each event once logging is done.
        target.invoke(feedEvent)
    }

    private fun logEvent(name: String, params: Map<String, Any?> = emptyMap(), quoteId: String? = null) {
        AnalyticsManager.dispatchAction(name, params, quoteId)
    }

    // Holds the quote's theme, text, id and source as a string.
    private fun quoteParams(quote: FeedItem): Map<String, Any?> {
        val common =
            mapOf(
                "Theme" to quote.theme.name,
                "Quote" to quote.quote.quote,
                "Quote Id" to quote.quote.id,
                "Source" to quote.quote.source.toString(),
            )
        // When ContentAccess is disabled, the plain "Quote Id" entry is kept as is.
        return if (ContentAccess.isEnabled()) {
            // Replace the plain quote id with the analytics manager's quote id entries.
            common - "Quote Id" + AnalyticsManager.buildQuoteExtras(quote.quote.id)
        } else {
            common
        }
    }

    // Unlike quoteParams, this omits the quote text and always sends the plain "Quote Id", whether
    // or not ContentAccess is enabled.
    private fun bookmarkParams(quote: FeedItem): Map<String, Any?> {
        return mapOf(
            "Theme" to quote.theme.name,
            "Quote Id" to quote.quote.id,
            "Source" to quote.quote.source.toString(),
        )
    }

    // topicProvider is called twice per event, so "Topics" and "Categories" each get a fresh read
    // of the current selection. The call happens at logging time, not when the tracker is created.
    private fun sessionParams(): Map<String, Any?> {
        return mapOf(
            "Topics" to topicProvider.invoke(),
            "Categories" to topicProvider.invoke(),
            "Origin" to origin,
        )
    }
}

package ui

import app.feed2.QuotePageState

/**
 * A touch on a quote page of a feed, as FeedEventTracker logs it: a favourite (or a double tap),
 * a touch on the quote, a share (or a long tap), a bookmark, or a tap on to the next page.
 */
sealed class FeedEvent {
    class FavoriteTouched(val item: QuotePageState, val isDoubleTap: Boolean = false) : FeedEvent()
    class QuoteTouched(val item: QuotePageState) : FeedEvent()
    class ShareTouched(val item: QuotePageState, val isLongTap: Boolean = false) : FeedEvent()
    class BookmarkTouched(val item: QuotePageState) : FeedEvent()
    class NextTouched(val item: QuotePageState, val isTap: Boolean = false) : FeedEvent()
}

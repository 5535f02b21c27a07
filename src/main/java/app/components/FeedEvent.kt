package app.components

import app.feed2.QuotePageState

/**
 * What the quote feed reports to its screen: an action on a quote page, a page read at a
 * position, or a request to show an ad, the paywall or another app.
 */
sealed class FeedEvent {
    class Favorite(val item: QuotePageState) : FeedEvent()
    class Share(val item: QuotePageState) : FeedEvent()
    data object Next : FeedEvent()
    class AddToCollection(val item: QuotePageState) : FeedEvent()
    class Bookmark(val item: QuotePageState) : FeedEvent()
    class Link(val item: QuotePageState) : FeedEvent()
    class Read(val item: QuotePageState, val position: Int, val isLastInCategory: Boolean) : FeedEvent()
    data object ShowAd : FeedEvent()
    class Premium(val origin: String) : FeedEvent()
    class App(val app: String) : FeedEvent()
}

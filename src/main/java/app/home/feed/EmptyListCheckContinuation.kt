/*
 * Reports whether a feed state holds no quote page states.
 */
package app.home.feed

import app.feed2.FeedState

internal class EmptyListCheckContinuation {
    suspend fun checkListEmpty(feedState: FeedState): Boolean {
        return feedState.quotePageState.isEmpty()
    }
}

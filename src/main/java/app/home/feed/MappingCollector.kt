/*
 * Forwards only the first quote page state of each feed state downstream. An empty list makes
 * first() throw NoSuchElementException.
 */
package app.home.feed

import app.feed2.FeedState
import app.feed2.QuotePageState
import kotlinx.coroutines.flow.FlowCollector

class MappingCollector(private val downstream: FlowCollector<QuotePageState>) : FlowCollector<FeedState> {
    override suspend fun emit(value: FeedState) {
        downstream.emit(value.quotePageState.first())
    }
}

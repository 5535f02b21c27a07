/*
 * Turns a feed state flow into a quote page state flow by wrapping each collector in
 * MappingCollector. Every collect call collects upstream again.
 */
package app.home.feed

import app.feed2.FeedState
import app.feed2.QuotePageState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappingFlow(private val upstream: Flow<FeedState>) : Flow<QuotePageState> {
    override suspend fun collect(collector: FlowCollector<QuotePageState>) {
        upstream.collect(MappingCollector(collector))
    }
}

/*
 * Runs as a coroutine block that takes the quote view model's page flow through
 * EmptyListCheckContinuation and the Lg.h_2 steps, then passes the mapped results to onAction.
 */
package app.home.feed

import kotlinx.coroutines.CoroutineScope

internal class FirstItemCollector(private val quoteViewModel: QuoteViewModel, private val onAction: suspend (ActionTouched) -> Unit) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        val flow = Lg.h_2.Q(Lg.h_2.q(quoteViewModel.getPageFlow(), EmptyListCheckContinuation()), 1)
        val first = MappingFlow(flow)
        // collect suspends until the flow completes or the calling coroutine is cancelled.
        first.collect(ActionTouchCollector(onAction))
    }
}

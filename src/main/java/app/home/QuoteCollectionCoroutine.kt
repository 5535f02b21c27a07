/*
 * Runs as a suspend function over a coroutine scope. It turns the view model's state flow into a
 * flow of item values and collects that flow.
 */
package app.home

import hz.h_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.map
import rv.v_2

// Derives the items from the view model's quote page state and hands them to onActionsTouched.
class QuoteCollectionCoroutine(
    private val viewModel: QuoteViewModel,
    private val onActionsTouched: Function3<*, *, *, *>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val quoteStates = h_2.Q(h_2.q(viewModel.stateFlow, QuoteStateStep(null)), 1)

        val quoteItems = quoteStates.map { state -> v_2.v0(state.items) }

        // collect suspends this invoke until the flow ends, so ActionsTouchedCollector receives
        // each mapped value in order.
        quoteItems.collect(ActionsTouchedCollector(onActionsTouched))
    }
}

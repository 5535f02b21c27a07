/*
 * Acts as a type filter in front of another collector; values of any other type, null included,
 * never reach it.
 */
package app.ui.tables

import kotlinx.coroutines.flow.FlowCollector

// Forwards only values of type d0.b_2 to the downstream collector
class FilteredCollector(
    private val downstream: FlowCollector<Any?>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is d0.b_2) {
            downstream.emit(value)
        }
    }
}

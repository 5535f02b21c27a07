/*
 * Each collect call collects the upstream flow again, wrapping the given collector in a fresh
 * FilteredCollector.
 */
package app.ui.tables

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedFlow(
    private val upstream: Flow<Any?>
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(FilteredCollector(collector))
    }
}

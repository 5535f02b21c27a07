package app.themes

import kotlinx.coroutines.flow.FlowCollector

// Emits only the true values of the source flow.
class FilteredFlow<T>(
    private val source: kotlinx.coroutines.flow.Flow<T>,
) : kotlinx.coroutines.flow.Flow<T> {
    /**
     * Each collection wraps the downstream collector afresh, so nothing is shared between
     * collectors.
     */
    override suspend fun collect(collector: FlowCollector<T>) {
        source.collect(FilteringCollector(collector))
    }
}

package app.themes

import kotlinx.coroutines.flow.FlowCollector

// Forwards only the values that are true.
class FilteringCollector<T>(
    private val collector: FlowCollector<T>,
) : FlowCollector<T> {
    /**
     * T must be Boolean at runtime; any other type throws ClassCastException here.
     */
    override suspend fun emit(value: T) {
        if (value as Boolean) collector.emit(value)
    }
}

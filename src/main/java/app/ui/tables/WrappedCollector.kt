/*
 * Filters a stream of untyped values down to press events and hands each one, in arrival order, to
 * the wrapped collector.
 */
package app.ui.tables

import androidx.compose.foundation.interaction.PressInteraction
import kotlinx.coroutines.flow.FlowCollector

internal class WrappedCollector(private val downstream: FlowCollector<PressInteraction.Press>) : FlowCollector<Any?> {

    /**
     * Forwards only [PressInteraction.Press]; other values are dropped.
     */
    override suspend fun emit(value: Any?) {
        // Releases, cancels and any non-press values fail this check and are dropped.
        if (value is PressInteraction.Press) {
            downstream.emit(value)
        }
    }
}

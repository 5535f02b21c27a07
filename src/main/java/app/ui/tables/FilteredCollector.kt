/*
 * Acts as a type filter in front of another collector; values of any other type, null included,
 * never reach it.
 */
package app.ui.tables

import androidx.compose.foundation.interaction.DragInteraction
import kotlinx.coroutines.flow.FlowCollector

// Forwards only drag starts (DragInteraction.Start) to the downstream collector
class FilteredCollector(
    private val downstream: FlowCollector<Any?>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is DragInteraction.Start) {
            downstream.emit(value)
        }
    }
}

package app.view.components

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.DragInteraction
import kotlinx.coroutines.flow.FlowCollector

class TypeFilteringCollector(private val collector: FlowCollector<Interaction>) :
    FlowCollector<Interaction> {
    override suspend fun emit(value: Interaction) {
        // Only drag starts reach the wrapped collector; every other kind is dropped.
        if (value is DragInteraction.Start) {
            collector.emit(value)
        }
    }
}

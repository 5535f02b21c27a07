package app.view.components

import androidx.compose.foundation.interaction.Interaction
import D.b_2
import kotlinx.coroutines.flow.FlowCollector

class TypeFilteringCollector(private val collector: FlowCollector<Interaction>) :
    FlowCollector<Interaction> {
    override suspend fun emit(value: Interaction) {
        // Only b_2 interactions reach the wrapped collector; every other kind is dropped.
        if (value is b_2) {
            collector.emit(value)
        }
    }
}

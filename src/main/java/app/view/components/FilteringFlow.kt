package app.view.components

import androidx.compose.foundation.interaction.Interaction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilteringFlow(private val upstream: Flow<Interaction>) : Flow<Interaction> {
    override suspend fun collect(collector: FlowCollector<Interaction>) {
        // Each collect starts a new upstream collection wrapped in the drag-start filter.
        upstream.collect(TypeFilteringCollector(collector))
    }
}

/*
 * Presents an untyped upstream as a flow of presses by routing its values through a filtering
 * collector.
 */
package app.ui.tables

import androidx.compose.foundation.interaction.PressInteraction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class WrappedFlow(private val upstream: Flow<Any?>) : Flow<PressInteraction.Press> {

    override suspend fun collect(collector: FlowCollector<PressInteraction.Press>) {
        // Each collect call builds a fresh WrappedCollector, so separate collectors never share
        // one.
        upstream.collect(WrappedCollector(collector))
    }
}

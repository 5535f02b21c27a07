/*
 * Acts as the end collector for pager interactions and runs animateSequence with the shared pager
 * state and animatable whenever an interaction arrives while the pager has no page to scroll
 * forward to.
 */
package app.view.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.pager.PagerState
import app.ui.tables.animateSequence
import kotlinx.coroutines.flow.FlowCollector

internal class ConditionalStateCollector(
    private val pagerState: PagerState,
    private val animatable: Animatable<Float, AnimationVector1D>,
) : FlowCollector<Interaction> {
    override suspend fun emit(value: Interaction) {
        handleState(value)
    }

    private suspend fun handleState(state: Interaction) {
        // Every emitted interaction re-checks pagerState.canScrollForward; the fade-in runs only when it is
        // false.
        if (!pagerState.canScrollForward) {
            // emit suspends until animateSequence returns, so the flow holds back later
            // interactions until then.
            animateSequence(pagerState, animatable)
        }
    }
}

/*
 * Runs animateSequence on the animatable for each collected value, unless the pager can still
 * scroll forward.
 */
package app.ui.tables

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.flow.FlowCollector

internal class InteractionCollector(
    private val listState: PagerState,
    private val animatable: Animatable<Float, AnimationVector1D>
) : FlowCollector<Any?> {
    /**
     * Each emission suspends until animateSequence returns, so the next value is not handled
     * before then.
     */
    override suspend fun emit(value: Any?) {
        if (listState.canScrollForward) return
        animateSequence(listState, animatable)
    }
}

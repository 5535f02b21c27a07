/*
 * Replays the animation sequence for each drag start from the pager's interaction stream.
 */
package app.ui.tables

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.pager.PagerState

suspend fun collectFlowCoroutine(
    listState: PagerState,
    animatable: Animatable<Float, AnimationVector1D>
) {
    val flow = MappedFlow(listState.interactionSource.interactions)
    // Suspends for as long as the flow emits, returning only when it ends or the coroutine is
    // cancelled.
    flow.collect(InteractionCollector(listState, animatable))
}

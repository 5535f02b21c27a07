package app.view.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.pager.PagerState

internal class CollectFilteredFlowAction(
    private val pagerState: PagerState,
    private val animatable: Animatable<Float, AnimationVector1D>,
) {
    suspend operator fun invoke() {
        // Only drag starts reach the fade-in check; this suspends for as long as the flow is
        // collected.
        FilteringFlow(pagerState.interactionSource.interactions)
            .collect(ConditionalStateCollector(pagerState, animatable))
    }
}

/*
 * Moves the feed forward by one page from the index given by pagerState.v(), or runs animateFadeIn
 * on the last page.
 */
package app.view.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.pager.PagerState
import app.events.EventBus
import app.feed2.FeedState

internal class ProgressDisplayAction(
    private val pagerState: PagerState,
    private val feedState: FeedState,
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val screenRequests: EventBus,
) {
    suspend operator fun invoke() {
        val currentIndex = pagerState.v()
        // When no page exists at that index, nothing happens.
        val currentPage = feedState.quotePageState.getOrNull(currentIndex) ?: return

        // With five pages, index 4 equals lastIndex and fades in, while index 2 flags its page and
        // scrolls to 3.
        if (currentIndex == feedState.quotePageState.lastIndex) {
            animateFadeIn(pagerState, animatable)
        } else {
            screenRequests.post(ScreenRequest.PageFlagRequest(currentPage, true))
            // Suspends until the scroll animation finishes.
            pagerState.animateScrollToPage(currentIndex + 1)
        }
    }
}

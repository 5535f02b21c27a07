/*
 * Moves the pager at most one page per call and contains no loop of its own.
 */
package app.ui.tables

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.pager.PagerState
import app.data.ItemList
import app.feed.FeedEventTracker
import app.feed.events.PageAdvanced

// On the last page plays the animation sequence, otherwise reports and scrolls to the next page
suspend fun pageLoopCoroutine(
    listState: PagerState,
    list: ItemList,
    animatable: Animatable<Float, AnimationVector1D>,
    tracker: FeedEventTracker,
    spec: AnimationSpec<Float>
) {
    val index = listState.v()
    // An index outside the list, such as 0 for an empty list, returns without tracking, animating
    // or scrolling.
    val item = list.items.getOrNull(index) ?: return
    if (index == list.items.lastIndex) {
        animateSequence(listState, animatable)
        return
    }
    // Tracking comes before the scroll, so the event is sent even if the scroll is later
    // cancelled; at index 2 the target is page 3, with offset 0 and the given spec.
    tracker.track(PageAdvanced(item = item, userInitiated = true))
    listState.animateScrollToPage(index + 1, 0f, spec)
}

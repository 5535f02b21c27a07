/*
 * Suspends while the pager animates to the given page index.
 */
package app.widgets

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToPage(
    state: PagerState,
    page: Int
) {
    state.animateScrollToPage(page)
}

/*
 * Copies the theme and quote of the pager's settled page into the shared theme state.
 */
package app.view.components

import androidx.compose.foundation.pager.PagerState
import app.feed2.FeedState

internal class LoadLatestSnapshotAction(
    private val feedState: FeedState,
    private val pagerState: PagerState,
    private val themeState: QuoteThemeState,
) {
    suspend operator fun invoke() {
        // When no page exists at the settled index, the theme state stays as it was.
        feedState.quotePageState.getOrNull(pagerState.settledPage)?.let { page ->
            themeState.updateTheme(page.theme)
            themeState.updateUserQuote(page.quote)
        }
    }
}

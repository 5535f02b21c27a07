package app.home.feed

import app.interruption.Trigger
import app.quoteinfo.QuoteInfoAction
import app.view.components.FeedbackIndicatorState
import app.view.components.ScreenRequest
import interruption.InterruptionManager

/**
 * Coroutine for the favorite-toggle action on a quote page.
 *
 * Toggles the favorite state in [QuoteViewModel] and, when the page was not a
 * favorite, shows the favorite indicator and triggers the
 * [Trigger.QuoteFavorited] interruption.
 *
 * @param viewModel view model that tracks favorite state
 * @param aniPage the animated page request containing the target quote page
 * @param popupState state controller for showing feedback indicators
 */
internal suspend fun favoriteQuoteSuspendAction(
    viewModel: QuoteViewModel,
    aniPage: ScreenRequest.AnimatedPageRequest,
    popupState: FeedbackIndicatorState
) {
    // The favorite check below reads page.favorite after toggleFavorite has run. The indicator and
    // the QuotesFavorited trigger follow only when that read gives false.
    val page = aniPage.page
    viewModel.toggleFavorite(page)
    if (!page.favorite) {
        popupState.showIndicator(QuoteInfoAction.Favorite)
        InterruptionManager.nextInterruption(Trigger.QuoteFavorited)
    }
}

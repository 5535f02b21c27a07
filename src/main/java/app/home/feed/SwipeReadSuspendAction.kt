package app.home.feed

import app.interruption.Trigger
import app.view.components.ScreenRequest
import com.velmerel.managers.PastQuotesManager
import com.velmerel.managers.QuoteActionsManager
import interruption.InterruptionManager

/**
 * Coroutine that marks a quote as "read" when the user swipes past it.
 *
 * **Side effects (in order):**
 * 1. [QuoteActionsManager.saveAction] with [QuoteActionsManager.QuoteActionType.Read].
 * 2. [PastQuotesManager.addPastQuote] with the quote.
 * 3. [InterruptionManager.nextInterruption] with [Trigger.Swipe].
 */
internal suspend fun swipeReadSuspendAction(aniPage: ScreenRequest.PageIndexRequest) {
    // One quote feeds all three calls, so the read action, the past-quote entry and the Swipe
    // trigger all refer to the same quote.
    val quote = aniPage.page.quote

    QuoteActionsManager.saveAction(quote, QuoteActionsManager.QuoteActionType.Read)
    PastQuotesManager.addPastQuote(quote)
    InterruptionManager.nextInterruption(Trigger.Swipe)
}

package app.home.feed

import android.content.Context
import app.interruption.Trigger
import app.quotes.CollectionQuoteManager
import app.quotes.QuoteResult
import app.quoteinfo.QuoteInfoAction
import app.resources.AppDrawables
import app.resources.ResourceIds
import app.view.components.FeedbackIndicatorState
import app.view.components.ScreenRequest
import com.velmerel.managers.SnackbarController
import com.velmerel.managers.SnackbarItem
import com.velmerel.model.UserQuote
import goals.GoalType
import goals.GoalsManager
import interruption.InterruptionManager
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine that saves a quote through [CollectionQuoteManager] after triggering
 * the [Trigger.QuoteSaved] interruption, and reacts to the result:
 * | Result                | Effect |
 * |---|---|
 * | [QuoteResult.Added]          | Shows the bookmark indicator and a snackbar with the collection name |
 * | [QuoteResult.NoCollections]  | Calls [addToCollection] |
 * | [QuoteResult.MultipleCollections] | Calls [addToCollection] |
 * | [QuoteResult.Saved] | No-op |
 *
 * For [QuoteResult.Added], the collections goal read before saving is compared with
 * the one read afterwards; when it has just been completed, a goal snackbar is shown
 * and [scheduleHomeBarDelay] is called with a 1 000 ms delay.
 *
 * @param nullablePage the page request whose quote is saved
 * @param popupState state controller for showing feedback indicators
 * @param snackbar snackbar controller for collection confirmation messages
 * @param context Android context passed to [QuoteResult.title] for collection names
 * @param addToCollection callback invoked with the quote when multiple or no collections exist, and from the snackbar
 * @param coroutineScope scope passed to [scheduleHomeBarDelay]
 * @param viewModel state passed to [scheduleHomeBarDelay]
 */
internal suspend fun saveQuoteSuspendAction(nullablePage: ScreenRequest.PageRequest,
                                    popupState: FeedbackIndicatorState,
                                    snackbar: SnackbarController,
                                    context: Context,
                                    addToCollection: (UserQuote) -> Unit,
                                    coroutineScope: CoroutineScope,
                                    viewModel: PracticeTooltipsState
                              ) {
    // The trigger fires before the save, so it runs for every result, including Saved and the ones
    // that fall back to addToCollection.
    InterruptionManager.nextInterruption(Trigger.QuoteSaved)

    // This is read before saveQuote so that the later comparison shows whether this save is the
    // one that completed the goal. Reading it after the save would miss that moment.
    val goalBefore = GoalsManager.getGoal(GoalType.Collections)

    val quote = nullablePage.page.quote
    when (val result = CollectionQuoteManager().saveQuote(quote)) {
        is QuoteResult.Added -> {
            popupState.showIndicator(QuoteInfoAction.Bookmark)

            // The snackbar action calls addToCollection with the same quote, so the user can still
            // choose a collection after the automatic add.
            snackbar.showSnackbar(
                SnackbarItem.CollectionItem(result.collection.title(context), {
                    addToCollection(quote)
                })
            )

            // This is read only on Added, since the other results add nothing that could move the
            // goal.
            val goalAfter = GoalsManager.getGoal(GoalType.Collections)

            if (goalAfter.isCompletedNow(goalBefore)) {
                // The collections goal has just been completed by this save
                val title = context.getString(ResourceIds.goalCompletedMessage)
                val xpAction = SnackbarItem.ResourceMessageItem(AppDrawables.goalCompletedIcon, title)

                snackbar.showSnackbar(xpAction)

                // Scheduled with a delay of 1 second
                scheduleHomeBarDelay(coroutineScope, viewModel, 1_000L)
            }

        }
        is QuoteResult.NoCollections, is QuoteResult.MultipleCollections -> addToCollection(quote)
        is QuoteResult.Saved -> Unit
    }
}

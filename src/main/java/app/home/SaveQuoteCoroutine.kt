/*
 * Runs one save of the quote carried by a save request and turns the outcome into feedback:
 * analytics first, then the save, then flags and toasts. The collections summary is read both
 * before and after saving so the two snapshots can be compared.
 */
package app.home

import android.content.Context
import app.analytics.AnalyticsLogger
import app.events.AnalyticsEvent
import app.library.LibraryRepository
import app.library.LibrarySection
import app.quoteinfo.QuoteFlag
import app.res.DrawableResources
import app.res.StringIds
import app.saving.SaveQuoteUseCase
import app.saving.SaveResult
import app.ui.tables.FeedEvent
import app.ui.tables.QuoteFlagger
import com.velmerel.managers.ActionItem
import com.velmerel.managers.GameSearchState
import com.velmerel.model.UserQuote
import kotlinx.coroutines.CoroutineScope

/**
 * Saves the current quote via [SaveQuoteUseCase]. When the quote is added, sets
 * the bookmark flag and shows a toast for the collection whose action calls
 * [onSaved]; if the collections state then matches the one read before saving,
 * shows a second toast and schedules a refresh after 1000ms. An existing save
 * does nothing more; any other result calls [onSaved] directly.
 */
class SaveQuoteCoroutine(
    private val event: FeedEvent,
    private val quoteFlagger: QuoteFlagger,
    private val gameSearchState: GameSearchState,
    private val context: Context,
    private val onSaved: (UserQuote) -> Unit,
    private val scope: CoroutineScope,
    private val tooltipState: TooltipAndCategoryState,
) {
    suspend fun run() {
        AnalyticsLogger.log(AnalyticsEvent.QuoteSaved)

        // The snapshot must be taken before the save so the later comparison has a pre-save state
        // to check against.
        val beforeSummary = LibraryRepository.getCollection(LibrarySection.Collections)
        // Throws ClassCastException if the event is not a SaveRequested, and by then QuoteSaved
        // has already been logged.
        val saveEvent = event as FeedEvent.SaveRequested
        val quote = saveEvent.payload.quote

        when (val result = SaveQuoteUseCase().save(quote)) {
            is SaveResult.Existing -> Unit
            is SaveResult.Added -> {
                quoteFlagger.setFlag(QuoteFlag.Bookmark)
                // The click handler captures this quote, so tapping the collection item later
                // calls onSaved with the same quote.
                val item = ActionItem.CollectionItem(
                    text = result.collection.title(context),
                    onClick = { onSaved(quote) },
                )
                gameSearchState.show(item)

                val afterSummary = LibraryRepository.getCollection(LibrarySection.Collections)
                // True only when the post-save summary matches the pre-save snapshot, as judged by
                // matches; only then does the second toast appear and a refresh get scheduled.
                val addedToFlight = afterSummary.matches(beforeSummary)
                if (addedToFlight) {
                    gameSearchState.show(
                        ActionItem.IconLabelItem(
                            icon = DrawableResources.collectionToastIcon,
                            text = context.getString(StringIds.collectionToastMessage),
                        )
                    )
                    scheduleRefresh(scope, tooltipState, 1000)
                }
            }
            else -> onSaved(quote)
        }
    }
}

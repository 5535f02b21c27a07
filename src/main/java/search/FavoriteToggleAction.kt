/*
 * Toggles a quote's favorite status. It removes or adds the quote through the managers, reports
 * the opposite of the flag read from the item to AnalyticsConsent, and then rebuilds that quote's
 * row in the shared results list.
 */
package search

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.velmerel.managers.addQuote
import com.velmerel.managers.removeQuote
import em.QuoteItem
import kotlinx.coroutines.CoroutineScope
import app.library.AnalyticsConsent

internal class FavoriteToggleAction(
    private val item: QuoteItem,
    private val scope: CoroutineScope,
    private val results: State<SnapshotStateList<QuoteItem>>
) : () -> Unit {
    override fun invoke() {
        if (item.isFavorite) {
            removeQuote(item.quote)
        } else {
            addQuote(item.quote)
        }
        AnalyticsConsent.setFavorite(!item.isFavorite)

        // The refresh replaces the matching row so the list shows the new favorite state.
        saveQuote(scope, results, item.quote)
    }
}

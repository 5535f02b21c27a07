/*
 * Handles a quote row's add control. It first stores the row's quote as the screen's selected
 * quote. It then starts either the remove flow or the add flow through the shared activity-result
 * launcher.
 */
package search

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import com.velmerel.managers.startAddQuote
import com.velmerel.managers.startRemoveQuote
import com.velmerel.model.UserQuote
import em.QuoteItem

internal class AddQuoteAction(
    private val item: QuoteItem,
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val selected: MutableState<UserQuote?>
) : () -> Unit {
    override fun invoke() {
        // The selection is set before launching so that the launcher's result callback knows which
        // quote to refresh.
        setQuote(selected, item.quote)
        // A quote already in a collection goes to the remove flow; the early return skips the add
        // flow.
        if (item.isInCollection) {
            startRemoveQuote(item.quote, context, launcher)
            return
        }
        startAddQuote(item.quote, context, launcher)
    }
}

/*
 * Renders one search-result row. It takes the item at the given position and wires its open,
 * favorite-toggle, add/remove, share and play callbacks into QuoteItemRow under the Search tab.
 */
package search

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.velmerel.managers.QuoteUtils
import com.velmerel.model.UserQuote
import em.QuoteItem
import app.ui.tables.LibraryTab
import app.ui.tables.QuoteItemRow
import kotlinx.coroutines.CoroutineScope

internal class SearchResultItem(
    private val items: List<QuoteItem>,
    private val onQuoteClick: (UserQuote) -> Unit,
    private val scope: CoroutineScope,
    private val results: State<SnapshotStateList<QuoteItem>>,
    private val selected: MutableState<UserQuote?>,
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val volumeLevel: Int,
    private val isLoading: MutableState<Boolean>
) {
    @Composable
    fun renderItem(scopeItem: LazyItemScope, position: Int) {
        // The position comes from the LazyColumn index over this same list, so it stays below the
        // list's size.
        val item = items[position]
        val tab = LibraryTab.Search
        val onClick = { onQuoteClick(item.quote) }
        // Keyed on the item, so a row replaced by saveQuote gets a new action bound to the
        // refreshed item, not the stale one.
        val onToggle = remember(item, scope, results) { FavoriteToggleAction(item, scope, results) }
        // Remembered under the same rule: a new item, launcher or selection state rebuilds the
        // action.
        val onAdd = remember(selected, item, context, launcher) { AddQuoteAction(item, context, launcher, selected) }
        val onShare = { QuoteUtils.shareQuote(context, item.quote) }
        // The play action receives the screen's loading flag, which drives the screen's
        // LoadingDialog, together with the device volume level.
        val onPlay = { QuoteUtils.playQuote(item.quote, scope, volumeLevel, context, isLoading) }

        QuoteItemRow(
            tab,
            item,
            onClick,
            null,
            onToggle,
            onAdd,
            onShare,
            onPlay
        )
    }
}

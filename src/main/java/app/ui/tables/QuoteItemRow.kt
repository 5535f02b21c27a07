/*
 * Lays out one quote of a library list as a card row: the quote text takes the free width and
 * opens the quote on a tap. The trailing action buttons are each wired straight to their own
 * callback, and a delete button appears only when the caller supplies a handler for it.
 */
package app.ui.tables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.content.QuoteState
import app.res.DrawableResources
import app.theme.AppTheme
import app.view.components.QuoteActionsRow
import com.velmerel.managers.toQuote

/**
 * A quote's row in a library list: its text (a tap calls onClick), then its share, favourite and
 * collection buttons and a button that speaks it; a delete button only where onDelete is given
 * (the search list has none).
 */
@Composable
fun QuoteItemRow(
    section: LibraryTab,
    item: QuoteState,
    onClick: () -> Unit,
    onDelete: (() -> Unit)?,
    onToggleFavorite: () -> Unit,
    onAddToCollection: () -> Unit,
    onShare: () -> Unit,
    onPlay: () -> Unit,
) {
    // The row is padded only at the start, top and bottom, so the last icon button reaches the
    // card's end edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppTheme.colors.cardBackground, AppTheme.shapes.card)
            .padding(start = 16.dp, top = 8.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text whatever width the fixed-size buttons leave. The clickable
        // sits on the text alone, so taps on the buttons never reach onClick.
        Text(
            text = item.quote.toQuote().text,
            modifier = Modifier
                .weight(1f)
                .clickable(onClick = onClick),
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.body
        )
        // showCollection is fixed to true, so this row always offers the collection action next to
        // share and favourite.
        QuoteActionsRow(item, onToggleFavorite, onAddToCollection, onShare, showCollection = true)
        // The play button is always present, whatever the callbacks passed.
        IconButton(onClick = onPlay) {
            Icon(painterResource(DrawableResources.actionSound), contentDescription = null, tint = AppTheme.colors.textPrimary)
        }
        // A null onDelete adds no button and reserves no space, so the text widens to fill the
        // gap.
        if (onDelete != null) {
            IconButton(onClick = onDelete) {
                Icon(painterResource(DrawableResources.icDelete), contentDescription = null, tint = AppTheme.colors.textPrimary)
            }
        }
    }
}

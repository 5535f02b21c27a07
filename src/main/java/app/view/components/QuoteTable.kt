/*
 * Renders one quote of a library list as a card row. It holds the quote text, the shared action
 * buttons and an overflow menu. The menu's open state is local to each row, and every menu item
 * closes the menu before it acts. Which menu items appear depends on the LibraryTab passed in, so
 * the same row serves the own, search and other lists.
 */
package app.view.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import app.content.QuoteState
import app.res.StringIds
import app.theme.AppTheme
import app.ui.tables.LibraryTab
import com.velmerel.managers.toQuote

/**
 * A quote's row in a library list: its text (a tap on it opens the quote), its share and favourite buttons, and a
 * menu to copy or report it; own quotes can also be edited, and quotes of every list but the search deleted.
 */
@Composable
fun quoteTable(
    section: LibraryTab,
    item: QuoteState,
    onLikeClick: () -> Unit = {},
    onDeleteClick: () -> Unit = {},
    onCopyClick: () -> Unit = {},
    onShareClick: () -> Unit = {},
    onReportClick: () -> Unit = {},
    onEditClick: () -> Unit = {},
) {
    // Each row remembers its own menu state, which starts closed, so opening one row's menu leaves
    // the others shut.
    var menuOpen by remember { mutableStateOf(false) }
    // The clipboard is read here, during composition, because a CompositionLocal cannot be read
    // inside the onClick lambda that uses it.
    val clipboard = LocalClipboardManager.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppTheme.colors.cardBackground, AppTheme.shapes.card)
            .padding(start = 16.dp, top = 8.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A tap on the text calls onLikeClick. weight(1f) gives the text whatever width is left
        // after the buttons and the menu icon, so long quotes wrap instead of pushing the buttons
        // off the row.
        Text(
            text = item.quote.toQuote().text,
            modifier = Modifier.weight(1f).clickable(onClick = onLikeClick),
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.body
        )
        // The lists' callers take CopyAction as the favourite's toggle and ReportAction as the share.
        QuoteActionsRow(item, onCopyClick, {}, onReportClick, showCollection = false)
        // The Box anchors the DropdownMenu to the overflow button, so the menu opens beside that
        // button.
        Box {
            IconButton(onClick = { menuOpen = true }) {
                Icon(Icons.Filled.MoreVert, contentDescription = null, tint = AppTheme.colors.textPrimary)
            }
            DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                // Copy writes the quote text straight to the clipboard and does not go through
                // onCopyClick.
                DropdownMenuItem(
                    text = { Text(stringResource(android.R.string.copy)) },
                    onClick = { menuOpen = false; clipboard.setText(AnnotatedString(item.quote.toQuote().text)) }
                )
                DropdownMenuItem(
                    text = { Text(stringResource(StringIds.report)) },
                    onClick = { menuOpen = false; onReportClick() }
                )
                // Edit is offered only in the Own tab.
                if (section == LibraryTab.Own) {
                    DropdownMenuItem(
                        text = { Text(stringResource(StringIds.edit)) },
                        onClick = { menuOpen = false; onEditClick() }
                    )
                }
                // Delete appears in every tab except Search, so the Own tab gets both edit and
                // delete.
                if (section != LibraryTab.Search) {
                    DropdownMenuItem(
                        text = { Text(stringResource(StringIds.delete, "")) },
                        onClick = { menuOpen = false; onDeleteClick() }
                    )
                }
            }
        }
    }
}

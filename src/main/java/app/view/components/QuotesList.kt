/*
 * Shows quotes in a vertical list spaced 12.dp apart. Each row's button callbacks are turned into
 * QuoteAction objects and passed to one handler.
 */
package app.view.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.content.QuoteState
import app.ui.tables.LibraryTab

@Composable
fun QuotesListContent(
    quotes: List<QuoteState>,
    section: LibraryTab,
    modifier: Modifier = Modifier,
    onQuoteAction: (QuoteAction) -> Unit,

    ) {
    // Quotes sharing the same id are listed only once.
    val uniqueQuotes = quotes.distinctBy { it.quote.id }
    // distinctBy keeps the first quote for each id. LazyColumn throws on duplicate keys, so this
    // filtering must happen before items is called.
    LazyColumn(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        buildLazyColumn(uniqueQuotes, section, onQuoteAction)
    }
}

private fun LazyListScope.buildLazyColumn(
    list: List<QuoteState>,
    section: LibraryTab,
    onQuoteAction: (QuoteAction) -> Unit
) {
    // Keying rows by quote id lets animateItem animate a quote's moves and removals instead of
    // rebuilding rows by position.
    items(list, key = { it.quote.id }) { item ->
        Box(modifier = Modifier.animateItem()) {
            // Each lambda wraps this row's item in the matching action type, so the caller knows
            // which quote was acted on.
            quoteTable(section, item,
                onLikeClick = { onQuoteAction(QuoteAction.LikeAction(item)) },
                onDeleteClick = { onQuoteAction(QuoteAction.DeleteAction(item)) },
                onCopyClick = { onQuoteAction(QuoteAction.CopyAction(item)) },
                onShareClick = { onQuoteAction(QuoteAction.ShareAction(item)) },
                onReportClick = { onQuoteAction(QuoteAction.ReportAction(item)) },
                onEditClick = { onQuoteAction(QuoteAction.EditAction(item)) }
            )
        }
    }
}

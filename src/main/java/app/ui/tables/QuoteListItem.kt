package app.ui.tables

import androidx.compose.runtime.Composable
import app.content.QuoteState
import app.view.components.QuoteAction
import app.view.components.quoteTable

/** A quote's row in a library list; each of its buttons and menu entries reports its action on the quote. */
@Composable
fun QuoteListItem(item: QuoteState, section: LibraryTab, onQuoteAction: (QuoteAction) -> Unit) {
    quoteTable(
        section,
        item,
        onLikeClick = { onQuoteAction(QuoteAction.LikeAction(item)) },
        onDeleteClick = { onQuoteAction(QuoteAction.DeleteAction(item)) },
        onCopyClick = { onQuoteAction(QuoteAction.CopyAction(item)) },
        onShareClick = { onQuoteAction(QuoteAction.ShareAction(item)) },
        onReportClick = { onQuoteAction(QuoteAction.ReportAction(item)) },
        onEditClick = { onQuoteAction(QuoteAction.EditAction(item)) },
    )
}

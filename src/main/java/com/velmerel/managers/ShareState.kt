package com.velmerel.managers

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import app.content.QuoteState
import app.quotes.CollectionQuoteManager
import app.quotes.QuoteResult
import com.velmerel.view.menu.more.collections.EditQuoteCollectionsActivity

/** The review screens' snackbar host, through which a reviewed quote is saved to a collection. */
typealias ShareState = SnackbarController

@Composable
fun rememberShareState(): ShareState = rememberMutableSnackbarHostState()

/**
 * Saves [quote] to a collection. Added to the one collection: a snackbar tells it, whose action
 * opens the collection editor, and null is returned. With several collections or none, the
 * collection editor's intent is returned for the caller to launch; a quote taken out of its
 * collection (SingleCollection) gives null.
 */
suspend fun ShareState.createShareIntent(context: Context, quote: QuoteState): Intent? {
    val editor = Intent(context, EditQuoteCollectionsActivity::class.java).putExtra("quote", quote.quote)
    return when (val result = CollectionQuoteManager().saveQuote(quote.quote)) {
        is QuoteResult.Added -> {
            showSnackbar(SnackbarItem.CollectionItem(result.collection.title(context)) { context.startActivity(editor) })
            null
        }
        is QuoteResult.SingleCollection -> null
        is QuoteResult.MultipleCollections, is QuoteResult.NoCollections -> editor
    }
}

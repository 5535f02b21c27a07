/*
 * Routes shortcut taps on a content list to an action callback together with the screen state, and
 * toggles whether a quote is saved. Saving and unsaving both ask a new CollectionQuoteManager about
 * the quote's userQuote and branch on the result. A finished add or removal writes the saved flag
 * to the store. Other outcomes open the collection editor or the add-quote flow, with the editor
 * always launched through AppInstallChecker and the quote passed as the "quote" extra.
 */
package app.quote.ui

import android.content.Context
import android.content.Intent
import com.velmerel.managers.ActionItem
import com.velmerel.managers.GameSearchState
import com.velmerel.managers.startAddQuote
import com.velmerel.view.menu.more.collections.EditQuoteCollectionsActivity
import androidx.activity.result.ActivityResultLauncher
import components.ContentListShortcutKind
import app.content.QuoteState
import app.menu.own.OwnQuotesViewModel
import app.menu.own.OwnScreenState
import app.quotes.CollectionQuoteManager
import app.quotes.QuoteResult
import app.util.AppInstallChecker

/**
 * The returned function captures this state, so every later tap reports the same state until this
 * is called again.
 */
internal fun OwnContentListScreen(
    state: OwnScreenState,
    onAction: (Pair<ContentListShortcutKind, OwnScreenState>) -> Unit
): (ContentListShortcutKind) -> Unit {
    // Bound to the current state and action sink, handed out as a shortcut callback
    fun onShortcut(kind: ContentListShortcutKind) {
        onAction(kind to state)
    }
    return ::onShortcut
}

internal suspend fun unsaveQuote(
    quoteState: QuoteState,
    savedStore: OwnQuotesViewModel,
    authRepository: ActivityResultLauncher<Intent>,
    context: Context
) {
    val checkResult = CollectionQuoteManager().saveQuote(quoteState.quote)
    when (checkResult) {
        is QuoteResult.SingleCollection -> {
            // Only a SingleCollection result clears the flag; any other outcome leaves the store untouched.
            savedStore.setQuoteSelected(quoteState.quote.id, false)
        }
        is QuoteResult.MultipleCollections -> {
            // When the checker reports MultipleCollections, the user is sent to the editor rather than the
            // store being written.
            val intent = Intent(context, EditQuoteCollectionsActivity::class.java)
                .putExtra("quote", quoteState.quote)
            AppInstallChecker.launch(authRepository, context, intent)
        }
        else -> {
            // Do nothing
        }
    }
}

internal suspend fun saveQuote(
    quoteState: QuoteState,
    savedStore: OwnQuotesViewModel,
    gameSearchState: GameSearchState,
    authRepository: ActivityResultLauncher<Intent>,
    context: Context
) {
    val checkResult = CollectionQuoteManager().saveQuote(quoteState.quote)
    when (checkResult) {
        is QuoteResult.Added -> {
            // The flag is stored before the collection item is shown.
            savedStore.setQuoteSelected(quoteState.quote.id, true)
            // The item's click reopens the collection editor for this quote.
            val actionItem = ActionItem.CollectionItem(
                checkResult.collection.title(context),
                {
                    startEditCollectionsActivity(authRepository, context, quoteState)
                }
            )
            gameSearchState.show(actionItem)
        }
        is QuoteResult.MultipleCollections -> {
            startAddQuote(quoteState.quote, context, authRepository)
        }
        is QuoteResult.NoCollections -> {
            val intent = Intent(context, EditQuoteCollectionsActivity::class.java)
                .putExtra("quote", quoteState.quote)
            AppInstallChecker.launch(authRepository, context, intent)
        }
        else -> {
            // Do nothing
        }
    }
}

/**
 * Holds the editor launch that the saved-quote item's click runs.
 */
private fun startEditCollectionsActivity(
    authRepository: ActivityResultLauncher<Intent>,
    context: Context,
    quoteState: QuoteState
) {
    val intent = Intent(context, EditQuoteCollectionsActivity::class.java)
        .putExtra("quote", quoteState.quote)
    AppInstallChecker.launch(authRepository, context, intent)
}

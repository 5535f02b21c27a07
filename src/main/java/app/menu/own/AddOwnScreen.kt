package app.menu.own

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import app.auth4.SupabaseSessionManager
import app.collections.CollectionsManager
import app.common.util.motivationTitleRes
import app.resources.ResourceIds
import app.theme.AppTheme
import app.ui.tables.BackHandlerTracker
import app.view.components.MutableSnackbarHost
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.introductionTitle
import app.ui.tables.PrimaryButton
import com.velmerel.view.components.ScreenTopBar
import app.view.components.TextField
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.FavoriteQuoteManager
import com.velmerel.managers.OwnQuotesManager
import com.velmerel.managers.parseQuote
import com.velmerel.managers.SnackbarController
import com.velmerel.managers.SnackbarItem
import com.velmerel.model.UserQuote
import java.util.UUID
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Lets the user edit the quote passed in, or write a new one when it is null, and hands the saved
 * UserQuote to onSaveClicked; back actions only call onBackClicked.
 */
@Composable
fun AddOwnScreen(
    quote: UserQuote?,
    onBackClicked: () -> Unit,
    onSaveClicked: (UserQuote) -> Unit
) {

    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val scope = rememberCoroutineScope()
    // Remembered so the same controller and its host state survive recomposition; the snackbar
    // host in the Scaffold reads from it.
    val snackbarController = remember { SnackbarController(SnackbarHostState()) }
    // Re-parsed only when a different quote object is passed; null when creating, so both fields
    // start empty.
    val quoteModel = remember(quote) { quote?.let { parseQuote(1, it.quote, false) } }
    // Keyed on quoteModel so the field resets to the new text if another quote is supplied,
    // instead of keeping typed edits from the previous one.
    var quoteState by remember(quoteModel) { mutableStateOf(quoteModel?.text ?: "") }
    var authorState by remember(quoteModel) {
        mutableStateOf(
            run {
                val rawAuthor = quoteModel?.author ?: ""
                // One leading dash is stripped for display, e.g. a parsed author "-Ann" shows as
                // "Ann"; saveOwnQuote adds the dash back, so the text survives an edit round trip.
                if (rawAuthor.startsWith("-")) rawAuthor.substring(1) else rawAuthor
            }
        )
    }

    // Logs a view event under this name; the next line logs a second, separate event name.
    ScreenViewedEffect("Add Own Quotes Screen - Viewed")

    ScreenViewedEffect("Add Your Own Screen - Viewed")

    val containerColor = AppTheme.colorScheme.background

    // Checks the text, builds the stored string, logs it, then either replaces the existing quote
    // or creates a new one, and calls onSaveClicked only on success.
    fun saveOwnQuote() {

        // A blank or whitespace-only quote shows a snackbar and returns without saving or calling
        // onSaveClicked; the snackbar is launched in the composition scope.
        if (quoteState.isBlank()) {
            scope.launch {
                snackbarController.showSnackbar(
                    SnackbarItem.TextItem(
                        title = context.getString(ResourceIds.emptyQuoteMessage)
                    )
                )
            }
            return
        }

        // Example: text "Be kind" and author "Ann" give "Be kind @ -Ann"; a blank author gives
        // just "Be kind". Neither part is trimmed.
        val fullQuote = buildString {
            append(quoteState)
            if (authorState.isNotBlank()) append(" @ -${authorState}")
        }

        AnalyticsManager2.registerActionPair(
            action = "Add Your Own Screen - Quote Added",
            "Quote" to fullQuote
        )

        // Edit path: copy keeps the quote's id and other fields and replaces only the text.
        quote?.let {
            val updatedUserQuote = quote.copy(quote = fullQuote)

            // Without Supabase the local stores are updated by removing the old entry and adding
            // the new one, so the edited quote takes its place.
            if (!SupabaseSessionManager.isSupabaseEnabled()) {
                // A favorited quote is swapped for its updated copy so the favorites list shows
                // the new text.
                if (FavoriteQuoteManager.isFavorite(quote)) {
                    FavoriteQuoteManager.removeFavorite(quote)
                    FavoriteQuoteManager.addFavorite(updatedUserQuote)
                } else if (CollectionsManager.containsQuote(quote)) {
                    FavoriteQuoteManager.addFavorite(updatedUserQuote)
                    FavoriteQuoteManager.removeFavorite(updatedUserQuote)
                }
                // The old entry is removed before the updated one is added, so both are never held
                // at once.
                OwnQuotesManager.removeQuote(quote)
                OwnQuotesManager.addQuote(updatedUserQuote)
            } else {
                // Waits for the suspending update to finish before onSaveClicked runs below.
                runBlocking { OwnQuotesManager.updateQuote(updatedUserQuote) }
            }

            // The caller gets the updated copy; the return keeps the edit path from also creating
            // a new quote.
            onSaveClicked(updatedUserQuote)
            return
        }

        // Create a new quote if none existed
        val newQuote = UserQuote(
            id = UUID.randomUUID().toString(),
            quote = fullQuote
        )
        // New quotes always go through addQuote, whatever the Supabase setting.
        OwnQuotesManager.addQuote(newQuote)
        onSaveClicked(newQuote)
    }

    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(ResourceIds.addOwnScreenTitle),
                navigationIcon = {
                    BackNavigationIcon(onClick = {
                        AnalyticsManager2.trackBackButton(screenName = "Add Your Own Screen")
                        onBackClicked()
                    })
                }
            )
        },
        snackbarHost = { MutableSnackbarHost(snackbarController) },
        containerColor = containerColor
    ) { paddingValues ->

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The same motivation string is resolved again below; here it is lowercased whole for
            // the introduction sentence.
            val motivationText = stringResource(motivationTitleRes(false))
            introductionTitle(stringResource(ResourceIds.addOwnIntroduction, motivationText.lowercase()))
            val quoteFieldValue = quoteState
            val motivationPlaceholder = stringResource(motivationTitleRes(false))
            // The label is the motivation string with only its first character uppercased.
            TextField(
                value = quoteFieldValue,
                onValueChange = { quoteState = it },
                label = motivationPlaceholder.replaceFirstChar { it.uppercase() },
                keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Sentences,
                    imeAction = ImeAction.Default
                ),
                modifier = Modifier.fillMaxWidth()
            )

            // The list literal contains "motivation", so the author field is always shown.
            if (listOf("motivation", "biblewidgets").contains("motivation")) {
                val authorValue = authorState
                TextField(
                    value = authorValue,
                    onValueChange = { authorState = it },
                    label = stringResource(ResourceIds.authorPlaceholder),
                    keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Sentences,
                        imeAction = ImeAction.Default
                    ),
                    modifier = Modifier.fillMaxWidth()
                )
            }

            // Weighted spacer takes the leftover height and pushes the save button to the bottom.
            Spacer(modifier = Modifier.weight(1f))

            PrimaryButton(
                text = stringResource(ResourceIds.saveButton),
                modifier = Modifier
                    .fillMaxWidth(),
                onClick = { saveOwnQuote() }
            )
        }
    }

    // The system back gesture is tracked under the screen name and ends in onBackClicked, as the
    // top bar's back icon does.
    BackHandlerTracker("Add Your Own Screen") {
        onBackClicked()
    }
}

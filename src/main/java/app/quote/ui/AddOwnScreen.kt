/*
 * Shows a form for writing a new personal quote or editing an existing one, with a quote field, an
 * author field and a save button. When a quote is passed in, its stored text is run through
 * palette to fill both fields. On save the two fields are joined into one string, which either
 * replaces the text of the passed quote or becomes a new UserQuote with a random id. The result is
 * then handed to onSaveClicked. Leaving the screen through the top bar or system back goes through
 * onClose, which calls onBackClicked.
 */
package app.quote.ui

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
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import app.auth4.SupabaseSessionManager
import com.velmerel.managers.Accessory
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.OwnQuotesManager
import com.velmerel.managers.palette
import com.velmerel.model.UserQuote
import components.AccessoryBanner
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.PrimaryButton
import app.ui.tables.BackHandlerTracker
import app.ui.tables.TextField
import components.Title
import components.TopBar
import app.ui.tables.ScreenViewedEffect
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.res.StringIds
import strings.CommonStrings
import ui.theme.AppTheme
import java.util.UUID

@Composable
fun AddOwnScreen(
    userQuote: UserQuote?,
    onBackClicked: () -> Unit,
    onSaveClicked: (UserQuote) -> Unit
) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val scope = rememberCoroutineScope()
    val accessory = Accessory(SnackbarHostState())
    // Keyed on userQuote, so palette runs again only when a different quote is passed in; it stays
    // null when creating a new quote.
    val initialQuote = remember(userQuote) {
        userQuote?.let { palette(1, it.quote, false) }
    }
    // Keyed on initialQuote, so both fields reset to the passed quote's values when it changes but
    // keep user edits across recompositions.
    var quote by remember(initialQuote) { mutableStateOf(initialQuote?.text ?: "") }
    // Saving writes the author as " @ -author", so a leading dash is dropped here; otherwise
    // re-saving "-Ann" would produce " @ --Ann".
    var author by remember(initialQuote) {
        mutableStateOf(
            (initialQuote?.author ?: "").let { saved ->
                if (saved.startsWith("-")) saved.drop(1) else saved
            }
        )
    }

    fun onClose() {
        onBackClicked()
    }

    ScreenViewedEffect(
        action = "Add Own Quotes Screen - Viewed"
    )
    ScreenViewedEffect(
        action = "Add Your Own Screen - Viewed"
    )

    Scaffold(
        containerColor = AppTheme.colorScheme.background,
        topBar = {
            TopBar(
                text = stringResource(StringIds.title),
                navigationIcon = {
                    BackNavigationIcon(
                        onClick = {
                            AnalyticsManager.trackBackButtonTapped("Add Your Own Screen")
                            onClose()
                        }
                    )
                }
            )
        },
        snackbarHost = {
            AccessoryBanner(accessory = accessory)
        }
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(it)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Title(
                text = stringResource(StringIds.quoteLabel, stringResource(CommonStrings.quote(false)).lowercase())
            )

            TextField(
                value = quote,
                onValueChange = { newQuote -> quote = newQuote },
                label = stringResource(CommonStrings.quote(false)).replaceFirstChar { it.uppercase() },
                modifier = Modifier.fillMaxWidth(),
                keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Sentences,
                    imeAction = ImeAction.Done
                )
            )

            // The list literal contains "motivation", so this check is true and the author field
            // is always shown.
            if (listOf("motivation", "biblewidgets").contains("motivation")) {
                TextField(
                    value = author,
                    onValueChange = { newAuthor -> author = newAuthor },
                    label = stringResource(StringIds.authorLabel),
                    modifier = Modifier.fillMaxWidth(),
                    keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Sentences,
                        imeAction = ImeAction.Done
                    )
                )
            }

            Spacer(modifier = Modifier.weight(1f))

            PrimaryButton(
                text = stringResource(StringIds.save),
                onClick = {
                    if (quote.isBlank()) {
                        // A blank or whitespace-only quote is not saved: accessory.ads is launched
                        // in the screen's coroutine scope instead, and onSaveClicked is not
                        // called.
                        scope.launch { accessory.ads(context) }
                    } else {
                        // Joins quote and author into the single stored string, e.g. quote "Be
                        // kind" and author "Ann" give "Be kind @ -Ann"; with a blank author the
                        // result is just "Be kind".
                        val quoteText = buildString {
                            append(quote)
                            if (!author.isBlank()) {
                                append(" @ -$author")
                            }
                        }

                        AnalyticsManager.trackEventWithPair(
                            "Add Your Own Screen - Quote Added",
                            "Quote" to quoteText
                        )

                        if (userQuote != null) {
                            // copy keeps every other property of the existing quote, including its
                            // id, and replaces only the text.
                            val newUserQuote = userQuote.copy(quote = quoteText)

                            // When not logged in, the edit is applied to local storage by removing
                            // the old quote and adding the new one.
                            if (!SupabaseSessionManager.isLoggedIn()) {
                                // Favorite status is read from the old quote before it is removed,
                                // so a favorited quote's favorite entry is moved over to the new
                                // text.
                                val isFavoriteQuote = FavoritesManager.isFavorite(userQuote)

                                if (isFavoriteQuote) {
                                    FavoritesManager.removeFavorite(userQuote)
                                    FavoritesManager.addFavorite(newUserQuote)
                                } else if (FavoritesManager.isFavorite(userQuote)) {
                                    FavoritesManager.addFavorite(newUserQuote)
                                    FavoritesManager.removeFavorite(newUserQuote)
                                }

                                OwnQuotesManager.removeQuote(userQuote)
                                OwnQuotesManager.addQuote(newUserQuote)
                            } else {
                                // When logged in, the suspending updateQuote is waited on with
                                // runBlocking, so it has finished before onSaveClicked runs.
                                runBlocking {
                                    OwnQuotesManager.updateQuote(newUserQuote)
                                }
                            }

                            onSaveClicked(newUserQuote)
                        } else {
                            // A new quote gets a random UUID string as its id, so repeated saves
                            // of the same text create separate entries.
                            val newUserQuote = UserQuote(
                                quote = quoteText,
                                id = UUID.randomUUID().toString()
                            )
                            OwnQuotesManager.addQuote(newUserQuote)
                            onSaveClicked(newUserQuote)
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth()
            )
        }
    }

    // Routes the system back gesture to onClose, the same path as the top bar icon, but without
    // the back-button analytics event that the icon sends.
    BackHandlerTracker("Add Your Own Screen", ::onClose)
}

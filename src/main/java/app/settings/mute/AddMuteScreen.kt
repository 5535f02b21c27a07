/*
 * Shows a form for entering one muted word, either a new one or an edit of the existing entry
 * passed in as muteWord, and saves it through MutedManager. The text field writes into muteText.
 * That state enables the save button and is checked again when the button is pressed. The check
 * runs in a coroutine so that a rejected entry can raise a snackbar. A valid entry either edits
 * the matching muted item or adds a new word, logs the action, and then calls onSaveClicked, while
 * both the top bar arrow and system back lead to onBackClicked.
 */
package app.settings.mute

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
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import app.resources.ResourceIds
import app.theme.AppTheme
import app.view.components.BackHandlerTracker
import app.view.components.MutableSnackbarHost
import app.view.components.ScreenViewedEffect
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.introductionTitle
import app.ui.tables.PrimaryButton
import com.velmerel.view.components.ScreenTopBar
import app.view.components.textField
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.SnackbarController
import com.velmerel.managers.SnackbarItem
import com.velmerel.managers.muted.MutedManager
import kotlinx.coroutines.launch

/**
 * muteWord selects the mode: an empty value means add, and any other value is the entry to
 * replace. onSaveClicked runs only after a save attempt that passes both checks, never after a
 * rejected one.
 */
@Composable
fun AddMuteScreen(muteWord: String, onBackClicked: () -> Unit, onSaveClicked: () -> Unit) {
    val scope = rememberCoroutineScope()
    // Remembered so the same SnackbarHostState feeds both MutableSnackbarHost and the save handler
    // across recompositions.
    val snackbarController = remember { SnackbarController(SnackbarHostState()) }
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    // Seeded once from muteWord. Because remember has no key, a later change to the muteWord
    // argument does not reset the typed text.
    val muteText = remember { mutableStateOf(muteWord) }
    ScreenViewedEffect("Add Muted Words Screen - Viewed")
    Scaffold(
        topBar = {
            ScreenTopBar(
                text = stringResource(ResourceIds.addMuteTitle),
                navigationIcon = {
                    BackNavigationIcon {
                        AnalyticsManager2.trackBackButton("Add Muted Words")
                        onBackClicked()
                    }
                },
            )
        },
        snackbarHost = {
            MutableSnackbarHost(snackbarController)
        },
        containerColor = AppTheme.colorScheme.screenBackground
    ) { innerPadding ->
        val minWords = 3
        // Both bounds are compared with the character count of the text, inclusive. A length of 3
        // or 20 passes, while 2 or 21 is rejected.
        val maxWords = 20
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            introductionTitle(stringResource(ResourceIds.addMuteIntroduction))
            textField(
                value = muteText.value,
                onValueChange = { newMuted ->
                    muteText.value = newMuted
                },
                modifier = Modifier.fillMaxWidth(),
                hint = stringResource(ResourceIds.addMuteHint),
                keyboardActions = KeyboardActions(
                    onDone = {
                        focusManager.clearFocus()
                    }
                ),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Sentences,
                    imeAction = ImeAction.Done
                )
            )
            // The weighted spacer takes the leftover height, so the save button sits at the bottom
            // of the column.
            Spacer(Modifier.weight(1f))
            // Enabled only while the text is non-empty, so an empty entry normally cannot reach
            // the click handler.
            PrimaryButton(
                text = stringResource(ResourceIds.saveLabel),
                modifier = Modifier.fillMaxWidth(),
                enabled = muteText.value.isNotEmpty(),
            ) {
                // The branches are tried in order, so the empty check wins over the length check.
                // Only text that passes both reaches the save path.
                scope.launch {
                    when {
                        muteText.value.isEmpty() -> snackbarController.showSnackbar(
                            SnackbarItem.TextItem(
                                context.getString(ResourceIds.emptyMuteWordError),
                            )
                        )

                        // For example, "hi" (length 2) lands here and shows the length error.
                        // "hello" (length 5) falls through to saving.
                        muteText.value.length < minWords || muteText.value.length > maxWords -> snackbarController.showSnackbar(
                            SnackbarItem.TextItem(
                                context.getString(
                                    ResourceIds.muteWordLengthError,
                                    minWords,
                                    MutedManager.getMuteWordLength()
                                ),
                            )
                        )

                        else -> when {
                            // In edit mode, the original muteWord, not the edited text, is the key
                            // used to find what to replace.
                            muteWord.isNotEmpty() -> {
                                AnalyticsManager2.registerActionPair(
                                    "Add Muted Words Screen - Word Edited",
                                    "Word" to muteText.value
                                )
                                // Muted content is matched by its text first, plain muted words by position
                                val matchingWord =
                                    MutedManager.getAllMutedContent()
                                        .firstOrNull { it.toSharedText() == muteWord }
                                // A muted item whose shared text equals the original word, such as
                                // a muted quote, is updated in place with the new text. The plain
                                // word list is not searched in that case.
                                if (matchingWord != null) {
                                    MutedManager.updateMutedContent(muteText.value, matchingWord)
                                } else {
                                    val indexOfMuteWord =
                                        MutedManager.getMutedWords().indexOf(muteWord)
                                    // If the original word is in neither list, nothing is changed,
                                    // but onSaveClicked below still runs.
                                    if (indexOfMuteWord >= 0) {
                                        MutedManager.replaceWord(muteText.value, indexOfMuteWord)
                                    }
                                }
                                onSaveClicked()
                            }

                            else -> {
                                AnalyticsManager2.registerActionPair(
                                    "Add Muted Words Screen - Word Added",
                                    "Word" to muteText.value
                                )
                                // Add mode passes the text straight to MutedManager.addWord. No
                                // duplicate check is made on this screen.
                                MutedManager.addWord(muteText.value)
                                onSaveClicked()
                            }
                        }
                    }
                }
            }
        }
    }

    // Handles system back separately from the top bar arrow, ending in the same onBackClicked.
    BackHandlerTracker("Add Muted Words") {
        onBackClicked()
    }
}

/*
 * Provides a Compose screen that adds a new muted word or edits an existing one, depending on
 * whether the incoming muteWord is empty. The text field edits a local state seeded from muteWord.
 * The save button is enabled only for non-empty text that MutedWordValidator accepts. On click, a
 * coroutine checks emptiness, validity and length in turn, showing a snackbar for empty or
 * out-of-range text. Otherwise it writes through MutedWordsManager, notifies MutedSync and calls
 * onSaveClicked.
 */
package muted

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
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import app.res.StringIds
import ui.theme.AppTheme
import app.ui.tables.BackHandlerTracker
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.introductionTitle
import app.view.components.MutableSnackbarHost
import com.velmerel.view.components.ScreenTopBar
import app.ui.tables.TextField
import app.ui.tables.PrimaryButton
import com.velmerel.managers.SnackbarItem
import com.velmerel.managers.SnackbarController
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.muted.MutedSync
import com.velmerel.managers.muted.MutedWordValidator
import com.velmerel.managers.muted.MutedWordsManager
import kotlinx.coroutines.launch

@Composable
fun AddMuteScreen(
    muteWord: String,
    onBackClicked: () -> Unit,
    onSaveClicked: () -> Unit
) {
    val scope = rememberCoroutineScope()
    // Remembered so the same controller and host state are reused across recompositions rather
    // than rebuilt each time.
    val snackbarController = remember { SnackbarController(SnackbarHostState()) }
    val context = LocalContext.current
    val focusManager: FocusManager = LocalFocusManager.current
    // remember has no key, so the state takes muteWord only on first composition; a later change
    // to the muteWord argument does not reset the typed text.
    var word by remember { mutableStateOf(muteWord) }
    // Allowed length range of a muted word
    val maxWordCount = 20
    // Bounds are inclusive in the length check below: 3 characters pass, 2 or 21 fail.
    val minWordCount = 3

    // Reports the screen-view event with this fixed name.
    ScreenViewedEffect("Add Muted Words Screen - Viewed")

    Scaffold(
        containerColor = AppTheme.colorScheme.background,
        topBar = {
            ScreenTopBar(
                title = stringResource(StringIds.addMuteTitle),
                navigationIcon = {
                    BackNavigationIcon(
                        onClick = {
                            AnalyticsManager.trackBackButtonTapped("Add Muted Words")
                            onBackClicked()
                        }
                    )
                }
            )
        },
        snackbarHost = {
            MutableSnackbarHost(
                hostState = snackbarController
            )
        },
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                introductionTitle(
                    text = stringResource(StringIds.addMuteIntroduction)
                )
                // The Done action only clears focus; it does not save, so saving always goes
                // through the button.
                TextField(
                    value = word,
                    onValueChange = { word = it },
                    modifier = Modifier
                        .fillMaxWidth(),
                    placeholder = stringResource(StringIds.addMutePlaceholder),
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
                Spacer(Modifier.weight(1f))

                // Snackbar display suspends, so all save logic runs in the remembered composition
                // scope rather than directly in onClick.
                PrimaryButton(
                    text = stringResource(StringIds.addMuteButton),
                    enabled = word.isNotEmpty() && MutedWordValidator.isValid(word),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        scope.launch {
                            // An empty word shows the empty-text error and stops before any
                            // validation or storage.
                            if (word.isEmpty()) {
                                snackbarController.showSnackbar(SnackbarItem.TextItem(context.getString(StringIds.addMuteEmptyError)))
                                return@launch
                            }
                            // Text the validator rejects ends the save silently, with no snackbar.
                            if (!MutedWordValidator.isValid(word)) {
                                return@launch
                            }
                            // Compares String.length, counting UTF-16 chars. "ab" gives 2 and
                            // shows the length error. "abc" gives 3 and proceeds.
                            if (word.length < minWordCount || word.length > maxWordCount) {
                                snackbarController.showSnackbar(
                                    SnackbarItem.TextItem(
                                        context.getString(StringIds.addMuteLengthError, minWordCount, MutedWordsManager.getMaxCount())
                                    )
                                )
                            } else {
                                // Tests the original argument, not the edited text: empty means
                                // add mode, anything else means edit mode for that word.
                                if (muteWord.isEmpty()) {
                                    AnalyticsManager.trackEventWithPair("Add Muted Words Screen - Word Added",
                                        "Word" to word)
                                    MutedWordsManager.addMutedWord(word)
                                    // Only the add path pushes the word to MutedSync with the
                                    // WordList kind; the edit path below only registers the
                                    // onSynced callback.
                                    MutedSync.pushWord(word, MutedSync.Kind.WordList)
                                    MutedSync.onSynced { }
                                    onSaveClicked()
                                } else {
                                    AnalyticsManager.trackEventWithPair("Add Muted Words Screen - Word Edited",
                                        "Word" to word)
                                    // Finds the first stored entry whose text equals the original
                                    // word; with duplicates, only that first one is replaced.
                                    val editedMuteWord = MutedWordsManager.getMutedWords().find { it.text == muteWord }
                                    if (editedMuteWord != null) {
                                        MutedWordsManager.replaceMutedWord(word, editedMuteWord)
                                    } else {
                                        // No stored entry matches; edit the plain word list by position
                                        val index = MutedWordsManager.getMutedWordsList().indexOf(muteWord)
                                        // indexOf returns -1 when the original word is absent, so
                                        // neither store changes, yet onSaveClicked still runs
                                        // below.
                                        if (index >= 0) {
                                            MutedWordsManager.updateMutedWordAt(word, index)
                                        }
                                    }
                                    MutedSync.onSynced { }
                                    onSaveClicked()
                                }
                            }
                        }
                    }
                )
            }
        }
    )
    // Sends system back presses to onBackClicked as well; unlike the top-bar icon, this path does
    // not call trackBackButtonTapped here.
    BackHandlerTracker(
        screenName = "Add Muted Words",
        onBack = { onBackClicked() }
    )
}

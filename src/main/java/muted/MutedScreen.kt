/*
 * Shows the user's muted words as a list and lets them add, edit or delete them. MutedScreen owns
 * the loading and changes: it reads valid words from MutedWordsManager, and after a delete it
 * syncs and reloads. MutedScreenContent only renders the list it is given and reports taps through
 * callbacks. A More button on a row stores that word in `selected`, which opens an options dialog;
 * edit and delete then go back up to MutedScreen. On close, the caller learns whether anything was
 * deleted.
 */
package muted

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.muted.MutedWord
import com.velmerel.managers.muted.MutedWordsManager
import com.velmerel.managers.muted.MutedWordsSyncManager
import com.velmerel.managers.muted.isValid
import com.velmerel.managers.muted.trackingValue
import com.velmerel.view.components.ActionNavigationText
import com.velmerel.view.components.BackNavigationIcon
import components.EmptyStateScreen
import components.ListItemSpacer
import app.ui.tables.menuSectionHeader as MenuSectionHeader
import components.OptionsAlertDialog
import app.ui.tables.BackHandlerTracker
import com.velmerel.view.components.ScreenTopBar
import components.ToonEmptyState
import components.ToonTableActionRow
import components.ToonTableRow
import components.ToonTableSeparator
import app.ui.tables.ScreenViewedEffect
import app.view.components.rowPosition
import app.ui.tables.toonTableCard
import app.flags.FeatureFlags
import ui.theme.AppTheme
import ui.theme.DeviceTypes

@Composable
fun MutedScreen(
    onBackClicked: (Boolean) -> Unit,
    onAddOrEditClicked: (String?) -> Unit,
    title: String = stringResource(R.string.muted_words_title)
) {
    // Starts as true so the first composition loads the list; setting it to true again asks for a
    // reload.
    var shouldReload by remember { mutableStateOf(true) }
    // Holds the last loaded snapshot; it changes only when the effect reloads.
    var items by remember { mutableStateOf(emptyList<MutedWord>()) }
    // Stays true once any word is deleted while this screen is open, and is never set back to
    // false.
    var hasChanged by remember { mutableStateOf(false) }

    // Load words when a reload is requested
    LaunchedEffect(shouldReload) {
        // The effect also restarts when the key changes back to false, so this check stops a
        // second load.
        if (shouldReload) {
            // Invalid entries are dropped here, so the content never shows them.
            items = MutedWordsManager.getAll()
                .filter { it.isValid() }
            // Resetting the key lets a later delete (false to true) trigger the effect again.
            shouldReload = false
        }
    }

    MutedScreenContent(
        items = items,
        title = title,
        onAddClicked = {
            AnalyticsManager.trackEvent("Muted word add")
            onAddOrEditClicked(null)
        },
        onEditClicked = { word -> onAddOrEditClicked(word.getMutedText()) },
        onDelete = { word ->
            MutedWordsManager.deleteWord(word)
            val value = word.trackingValue()
            if (value != null) {
                // Only words with a tracking value are reported to sync as removed; the full sync
                // below runs either way.
                MutedWordsSyncManager.onWordRemoved(value, MutedWordsSyncManager.Source.WordList)
            }
            MutedWordsSyncManager.sync(MutedWordsSyncManager::handleSyncResult)

            hasChanged = true
            shouldReload = true
        },
        // Tells the caller whether the list was modified
        onClose = { onBackClicked(hasChanged) }
    )
}

/**
 * Stateless apart from the selected word: it draws the given list and passes every action out
 * through its callbacks.
 */
@Composable
fun MutedScreenContent(
    items: List<MutedWord>,
    title: String = stringResource(R.string.muted_words_title),
    onAddClicked: () -> Unit,
    onEditClicked: (MutedWord) -> Unit,
    onDelete: (MutedWord) -> Unit,
    onClose: () -> Unit,
) {
    // Non-null while the options dialog is open for that word.
    var selected by remember { mutableStateOf<MutedWord?>(null) }

    // Two separate view events are logged, under two different names.
    ScreenViewedEffect("Settings - Muted words")
    ScreenViewedEffect("Muted Words Screen - Viewed")

    Scaffold(
        topBar = {
            ScreenTopBar(
                title,
                {
                    BackNavigationIcon {
                        AnalyticsManager.trackBackButtonTapped("Muted Words")
                        onClose()
                    }
                },
                {
                    ActionNavigationText(stringResource(R.string.add), onAddClicked)
                }
            )
        },
        containerColor = AppTheme.colors.background
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // An empty list shows the empty-state view instead of the section header and rows.
            if (items.isEmpty()) {
                ToonEmptyState(
                    stringResource(R.string.muted_words_empty_title),
                    stringResource(R.string.muted_words_description),
                    R.drawable.ic_muted_empty,
                    true,
                    EmptyStateScreen.Muted
                )
            } else {
                MenuSectionHeader(stringResource(R.string.muted_words_description))
                val largeTablet = DeviceTypes.isTablet(AppTheme.styles)
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // On tablets the rows are drawn inside one lazy item, so the whole list
                    // composes at once.
                    if (largeTablet) {
                        // On tablets all words share a single card
                        item {
                            Column(modifier = Modifier.fillMaxWidth().toonTableCard()) {
                                items.forEachIndexed { index, word ->
                                    ToonTableRow(
                                        title = word.getMutedText(),
                                        trailing = { MutedItemMoreButton { selected = word } }
                                    )
                                    // Separators go only between rows; with 3 words, lastIndex is
                                    // 2, so indices 0 and 1 each get one.
                                    if (index != items.lastIndex) {
                                        ToonTableSeparator()
                                    }
                                }
                            }
                        }
                    } else {
                        // On phones each word is its own lazy item, and rowPosition takes the
                        // range and index to place the row.
                        itemsIndexed(items) { index, word ->
                            ToonTableActionRow(
                                title = word.getMutedText(),
                                position = rowPosition(items.indices, index),
                                trailing = { MutedItemMoreButton { selected = word } }
                            )
                            // Spacing goes only between rows, never after the last one.
                            if (index != items.lastIndex) {
                                ListItemSpacer()
                            }
                        }
                    }
                }
            }
        }

        // Copying the value into a local lets the compiler smart-cast it, which it cannot do for a
        // delegated var.
        val current = selected
        if (current != null) {
            // Editing is only offered for non-quote words while editing is not disabled
            val editText = if (current !is MutedWord.Quote && !FeatureFlags.isEditDisabled()) {
                stringResource(R.string.edit)
            } else {
                null
            }
            // Dismissing the dialog just clears the selection; editText is null for quotes or when
            // editing is disabled.
            OptionsAlertDialog(
                { selected = null },
                editText,
                {
                    onEditClicked(current)
                    // Clearing the selection after the callback closes the dialog.
                    selected = null
                },
                stringResource(R.string.delete),
                {
                    // This calls MutedScreen's delete path, which marks the list as changed and
                    // triggers a reload.
                    onDelete(current)
                    selected = null
                }
            )
        }
    }

    // Gets the same onClose as the top-bar back icon, so both routes end in the same callback.
    BackHandlerTracker("Muted Words", onClose)
}

@Composable
private fun MutedItemMoreButton(onClick: () -> Unit) {
    // The button is fixed at 28dp so it fits inside the row's trailing slot.
    IconButton(onClick = onClick, modifier = Modifier.size(28.dp)) {
        Icon(imageVector = Icons.Default.MoreVert, contentDescription = null)
    }
}

/**
 * Turns each word type into its display text, which is also the value passed up when editing. A
 * Text word shows its text unchanged, a Category shows its name, and a Quote is turned into its
 * share format.
 */
fun MutedWord.getMutedText(): String = when (this) {
    is MutedWord.Quote -> quote.toShareFormat()
    is MutedWord.Text -> text
    is MutedWord.Category -> category.name
}

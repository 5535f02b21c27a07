/*
 * Renders the screen where the user manages muted authors, with a search field on top and either
 * search results or chip groups below. MutedAuthorsScreen collects the view model's state and
 * passes it to MutedAuthorsScreenContent, together with the view model's handlers. Edits and
 * submits in the field go to the view model. The content then shows search results while
 * state.isSearching is true. Otherwise it shows muted-author chips and suggested-author chips.
 * Tapping a result or a suggestion calls mute, and tapping a muted chip calls remove.
 */
package muted

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.lifecycle.viewmodel.compose.viewModel
import app.res.StringIds
import app.ui.tables.AppChip
import app.view.components.TextField as AppTextField
import app.ui.tables.BackHandlerTracker
import components.ToonTableActionRow as GroupedListItem
import app.view.components.CardPosition as ItemState
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.ScreenTopBar
import ui.theme.AppTheme

/**
 * Stateful entry point: the view model defaults to the one supplied by viewModel(), so callers and
 * previews can inject their own instance.
 */
@Composable
fun MutedAuthorsScreen(
    onBackClicked: () -> Unit,
    viewModel: MutedAuthorsViewModel = viewModel()
) {
    // collectAsState subscribes to the view model's state flow, so each new state value recomposes
    // the content with fresh lists and query.
    MutedAuthorsScreenContent(
        state = viewModel.state.collectAsState().value,
        onQueryChanged = viewModel::onQueryChanged,
        onSearchSubmitted = viewModel::onSearchSubmitted,
        onAuthorClicked = viewModel::mute,
        onRemoveClicked = viewModel::remove,
        onClose = onBackClicked

    )
}

/**
 * Stateless body: all data arrives in state and every user action leaves through a callback, so it
 * can be shown with any fixed MutedAuthorsState.
 */
@Composable
fun MutedAuthorsScreenContent(
    state: MutedAuthorsState,
    onQueryChanged: (String) -> Unit,
    onSearchSubmitted: () -> Unit,
    onAuthorClicked: (String) -> Unit,
    onRemoveClicked: (MutedAuthorChip) -> Unit,
    onClose: () -> Unit
) {
    // Both the top bar back icon and the tracker at the end of this function receive the same
    // onClose.
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(StringIds.topBarTitle),
                navigationIcon = {
                    BackNavigationIcon(
                        onClick = onClose
                    )
                }
            )
        },
        containerColor = AppTheme.colorScheme.background,
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The field shows state.query and reports every edit through onQueryChanged, so the
            // text only changes once the view model emits the new query.
            AppTextField(
                value = state.query,
                onValueChange = onQueryChanged,
                label = stringResource(StringIds.searchPlaceholder),
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(
                    imeAction = ImeAction.Default,
                    capitalization = KeyboardCapitalization.Sentences
                ),
                keyboardActions = KeyboardActions(
                    onDone = { onSearchSubmitted() }
                )
            )

            // Search mode replaces both chip sections entirely; the two branches are never shown
            // together.
            if (state.isSearching) {

                AuthorsSectionTitle(stringResource(StringIds.suggestionsTitle))

                // Search results
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Every result uses ItemState.Single rather than a position derived from its
                    // index, and its trailing slot is empty.
                    state.searchResults.forEach { author ->
                        GroupedListItem(
                            title = author,
                            modifier = Modifier.clickable { onAuthorClicked(author) },
                            position = ItemState.Single,
                            trailing = {}
                        )
                    }
                }
            } else {

                // Muted authors (chips)
                if (state.mutedAuthorChips.isNotEmpty()) {

                    AuthorsSectionTitle(stringResource(StringIds.mutedAuthorsTitle))

                    // FlowRow wraps chips onto new rows when they exceed the width, with 8.dp gaps
                    // both ways.
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Muted chips show a close mark and hand the whole MutedAuthorChip to
                        // onRemoveClicked, while the label is chip.name.
                        state.mutedAuthorChips.forEach { chip ->
                            AppChip(
                                text = chip.name,
                                showClose = true,
                                onClick = { onRemoveClicked(chip) }
                            )
                        }
                    }
                }

                // Suggested authors
                if (state.suggestedAuthors.isNotEmpty()) {

                    AuthorsSectionTitle(stringResource(StringIds.suggestedAuthorsTitle))

                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Suggested chips have no close mark, and tapping one calls the same
                        // onAuthorClicked used by search results.
                        state.suggestedAuthors.forEach { author ->
                            AppChip(
                                text = author,
                                showClose = false,
                                onClick = { onAuthorClicked(author) }
                            )
                        }
                    }
                }
            }
        }
    }
    // Called outside the Scaffold with a fixed label and the same onClose as the back icon.
    BackHandlerTracker("Muted Authors", onClose)
}

@Composable
private fun AuthorsSectionTitle(title: String) {
    // Titles are uppercased at render time, so callers pass resource strings in any case, and the
    // 28.dp top padding separates each section from the one above.
    Text(
        text = title.uppercase(),
        modifier = Modifier.padding(
            start = 0.dp,
            top = 28.dp,
            end = 0.dp,
            bottom = 12.dp
        ),
        style = AppTheme.typography.labelLarge,
        color = AppTheme.colorScheme.textSecondary
    )

}

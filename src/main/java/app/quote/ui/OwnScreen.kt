package app.quote.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.contentlist.BatchAction
import app.contentlist.BatchCollectionPicker
import app.contentlist.ContentListHelpers
import app.contentlist.ContentListScaffold
import app.contentlist.sortMenuItems
import app.res.DrawableResources
import app.res.StringIds
import app.ui.tables.ActionIconButton
import app.view.components.MutableSnackbarHost as AppSnackbarHost
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.ConfirmDialog
import app.ui.tables.ContentListFollow
import app.ui.tables.ContentListHeader
import app.ui.tables.ContentListKind
import app.ui.tables.ContentListMenuItem
import app.ui.tables.EmptyIllustration
import app.ui.tables.EmptyState
import app.ui.tables.FollowToggle
import app.ui.tables.HeaderChip
import app.ui.tables.PageBackHandler
import app.ui.tables.PrimaryButton
import app.ui.tables.QuoteList
import app.ui.tables.QuoteListAction
import com.velmerel.view.components.ScreenTopBar
import app.ui.tables.SearchField
import app.ui.tables.SecondaryButton
import app.ui.tables.TextActionButton
import app.ui.tables.ScreenViewedEffect
import app.util.AppInstallChecker
import app.util.IntentExtras
import app.util.addActionLabelRes
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ExternalLinks
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SnackbarController
import com.velmerel.managers.rememberMutableSnackbarHostState as rememberSnackbarController
import com.velmerel.model.UserQuote
import com.velmerel.view.topics.minimian.EvnoNixActivity
import domain.IdHelper
import domain.QuoteItem
import domain.selectionKey
import kotlinx.coroutines.launch
import ui.theme.AppTheme

/** Own screen with quote list, dialogs and top bar. */
@Composable
fun OwnScreen(
    viewModel: OwnViewModel,
    quote: UserQuote? = null,
    onBackClicked: () -> Unit,
    onAddClicked: () -> Unit,
    onEditClicked: (UserQuote) -> Unit,
    onQuoteClicked: (UserQuote) -> Unit,
) {
    // Collected state drives everything below; each new OwnUiState emission recomposes the screen,
    // recomputes screenState and rebuilds the menu and dialogs from the latest values.
    val uiState by viewModel.uiState.collectAsState()
    val focusManager = LocalFocusManager.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbarController = rememberSnackbarController()
    // Keyed on uiState, so the label is recomputed only when the state object changes. Loading is
    // checked first and wins over every other case; for example, isLoading false, no items and
    // query "ab" gives "emptySearch", while no items and an empty query gives "empty". Any
    // non-empty item list gives "content", whatever the query is.
    val screenState = remember(uiState) {
        when {
            uiState.isLoading -> "loading"
            uiState.items.isEmpty() && uiState.query.isEmpty() -> "empty"
            uiState.items.isEmpty() && uiState.query.isNotEmpty() -> "emptySearch"
            else -> "content"
        }
    }
    // Local UI state, lost if the activity is recreated. The sort dialog is only opened from the
    // top bar of the Scaffold variant.
    var showSortDialog by remember { mutableStateOf(false) }
    // Non-null while the edit/delete dialog is open. It is set by the ShowActions action, which
    // both screen variants can send through onQuoteAction.
    var selectedQuote by remember { mutableStateOf<UserQuote?>(null) }
    // The result code and data are ignored. Any return from an activity started through this
    // launcher reloads the list, so edits made in the launched screen show up here.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
        viewModel.loadQuotes()
    }

    // Reload the list when the quote argument changes
    LaunchedEffect(quote) {
        // Runs once on first composition and again whenever the quote argument changes; quote is
        // otherwise unused in this function.
        viewModel.loadQuotes()
    }

    // The lambda is labelled so that the Report branch can leave it early with return@onAction
    // once an activity is found. The same handler is shared by the Scaffold list and by
    // OwnContentListScreen, including its header.
    val onQuoteAction: (QuoteListAction) -> Unit = onAction@{ action ->
        when (action) {
            is QuoteListAction.Open -> {
                // The own-quotes category is looked up by its fixed id and sent together with the
                // tapped quote, so the launched activity opens on that quote within this category.
                val category = CategoryManager.getCategoryById(IdHelper.Own.id, context)
                val intent = Intent(context, EvnoNixActivity::class.java)
                intent.putExtra(IntentExtras.CATEGORY, category)
                intent.putExtra(IntentExtras.QUOTE, action.item.quote)
                // Launched through the launcher, so returning from EvnoNixActivity reloads the
                // list.
                AppInstallChecker.launch(launcher, context, intent)
            }

            is QuoteListAction.ToggleFavorite -> if (action.item.isFavorite) {
                // Both favourite calls are suspend work run in the composition's scope, which
                // Compose cancels when this screen leaves composition. The launcher and context
                // are passed into the view model calls.
                scope.launch { viewModel.removeFavorite(action.item, launcher, context) }
            } else {
                scope.launch { viewModel.addFavorite(action.item, snackbarController, context, launcher) }
            }

            is QuoteListAction.Select -> viewModel.onQuoteSelected(action.item)
            is QuoteListAction.ShowActions -> selectedQuote = action.item.quote
            is QuoteListAction.Report -> {
                // Walk the context chain up to the hosting activity
                var current: Context = context
                // An Activity is itself a ContextWrapper, so the Activity check must come inside
                // the loop before unwrapping. Each pass moves one level down through baseContext
                // until an Activity is found or a context that is not a wrapper ends the chain.
                while (current is ContextWrapper) {
                    if (current is Activity) {
                        // The report is sent with the current app language and a fixed screen
                        // label that matches the one used for analytics on this screen.
                        ExternalLinks.report(current, action.item.quote, SettingsManager.language(), "Own Quotes Screen")
                        return@onAction
                    }
                    current = current.baseContext
                }
                // Reached only when the whole chain holds no Activity, for example a bare
                // application context. The exception is thrown from inside the click handler.
                throw IllegalStateException("No activity found")
            }

            is QuoteListAction.Other -> Unit
        }
    }

    // Called before the branch below, so both screen variants report the same screen name.
    ScreenViewedEffect("Own Quotes Screen - Viewed")

    // Both dialogs are composed before the early return below, so the quote actions dialog can
    // also appear over the content-list variant.
    if (showSortDialog) {
        SortActionsDialog(
            onDismiss = { showSortDialog = false },
            onSortSelected = { sortType ->
                viewModel.onSortTypeChanged(sortType)
                showSortDialog = false
            },
        )
    }

    if (selectedQuote != null) {
        // The null check just above reads the same state in this composition, which is what the
        // non-null assertion depends on.
        QuoteActionsDialog(
            quote = selectedQuote!!,
            onDismiss = { selectedQuote = null },
            onEditClicked = { userQuote ->
                onEditClicked(userQuote)
                selectedQuote = null
            },
            onDeleteClicked = { userQuote ->
                viewModel.deleteQuote(userQuote)
                selectedQuote = null
            },
        )
    }

    // When the flag is set, the content-list variant replaces the whole Scaffold below. The return
    // also skips this function's PageBackHandler, so that variant installs its own.
    if (uiState.showContentList) {
        OwnContentListScreen(
            uiState = uiState,
            viewModel = viewModel,
            snackbarController = snackbarController,
            launcher = launcher,
            onQuoteAction = onQuoteAction,
            onBackClicked = onBackClicked,
            onAddClicked = onAddClicked,
        )
        return
    }

    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(StringIds.ownQuotesTitle),
                navigationIcon = {
                    BackNavigationIcon {
                        // The analytics call runs before navigation so the event is recorded even
                        // if leaving the screen tears down this composition.
                        AnalyticsManager.trackBack("Own Quotes Screen")
                        onBackClicked()
                    }
                },
                actions = {
                    Row {
                        // With two or more items the sort icon is shown; with zero or one item
                        // sorting has no use, so an add button takes its place. For example, a
                        // single quote shows "add" and no sort icon.
                        if (uiState.items.size > 1) {
                            ActionIconButton(DrawableResources.icSort) { showSortDialog = true }
                        } else {
                            TextActionButton(stringResource(StringIds.addQuote), onAddClicked)
                        }
                        // The follow toggle is hidden on an empty list. A tap flips the follow
                        // state through the view model, and the new value comes back through
                        // uiState.
                        if (uiState.items.isNotEmpty()) {
                            FollowToggle(
                                isFollowing = uiState.isFollowing,
                                modifier = Modifier
                                    .padding(end = 16.dp)
                                    .clip(AppTheme.shapes.full)
                                    .align(Alignment.CenterVertically)
                                    .clickable { viewModel.onFollowUpdate() },
                            )
                        }
                    }
                },
                bottomContent = {
                    if (listOf("content", "emptySearch").contains(screenState)) {
                        // The search field is shown for "content" and "emptySearch" only. It stays
                        // visible after a search matches nothing, so the user can clear the query,
                        // and it is hidden while loading or when there are no quotes at all.
                        SearchField(
                            Modifier.padding(horizontal = 16.dp),
                            uiState.query,
                            { focusManager.clearFocus() },
                            viewModel::onSearchCriteria,
                        )
                    }
                },
            )
        },
        snackbarHost = { AppSnackbarHost(snackbarController) },
        containerColor = AppTheme.colors.background,
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp),
        ) {
            // The four string labels act as Crossfade keys, so moving between loading, empty,
            // no-results and content animates instead of swapping at once. The else branch covers
            // "content".
            Crossfade(targetState = screenState, label = "own_screen_content") { target ->
                when (target) {
                    "emptySearch" -> EmptyState(
                        title = stringResource(StringIds.noResultsTitle),
                        message = stringResource(StringIds.emptyMessage, stringResource(addActionLabelRes(true))),
                        iconRes = DrawableResources.icEmptySearch,
                    )

                    "loading" -> Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator(color = AppTheme.colors.primary)
                    }

                    "empty" -> EmptyState(
                        title = stringResource(StringIds.ownEmptyTitle),
                        message = stringResource(StringIds.emptyMessage, stringResource(addActionLabelRes(true))),
                        iconRes = DrawableResources.icEmptyOwn,
                        animated = true,
                        illustration = EmptyIllustration.OwnWords,
                    )

                    else -> Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        // weight(1f) gives the list all the height that the add button below does
                        // not use, which keeps the button pinned at the bottom of the column.
                        QuoteList(uiState.items, ContentListFollow.Own, Modifier.weight(1f), onQuoteAction)
                        PrimaryButton(
                            text = stringResource(StringIds.addQuote),
                            modifier = Modifier.fillMaxWidth(),
                            onClick = onAddClicked,
                        )
                    }
                }
            }
        }
    }

    // Only reached by the Scaffold variant, because the content-list path returns before this
    // line.
    PageBackHandler("Own Quotes Screen", onBackClicked)
}

/** Content-list variant of the own-quotes screen with menu, batch actions and dialogs. */
@Composable
private fun OwnContentListScreen(
    uiState: OwnUiState,
    viewModel: OwnViewModel,
    snackbarController: SnackbarController,
    launcher: ActivityResultLauncher<Intent>,
    onQuoteAction: (QuoteListAction) -> Unit,
    onBackClicked: () -> Unit,
    onAddClicked: () -> Unit,
) {
    // Second variant, built on ContentListScaffold. Its dialogs are driven by local state, and it
    // hands selection, search, sorting and batch work to the view model.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Saved with rememberSaveable, so an open bulk-add dialog survives activity recreation. The
    // picker, remove and delete-all states below use plain remember and are dropped on recreation.
    var bulkAddSource by rememberSaveable { mutableStateOf<String?>(null) }
    var collectionPickerQuotes by remember { mutableStateOf<List<QuoteItem>?>(null) }
    var quotesToRemove by remember { mutableStateOf<List<QuoteItem>?>(null) }
    var showDeleteAllDialog by remember { mutableStateOf(false) }

    val source = bulkAddSource
    // While bulk add is open, the function returns early, so the list, the pickers, the confirm
    // dialogs and the back handler below are not composed at all; the dialog takes over the whole
    // screen.
    if (source != null) {
        BulkAddDialog(
            source,
            {
                // The first callback just closes the dialog and reloads.
                bulkAddSource = null
                viewModel.loadQuotes()
            },
            { message ->
                bulkAddSource = null
                // The second callback closes the dialog and reloads with a callback that shows the
                // message passed in from the dialog as a snackbar.
                viewModel.loadQuotes {
                    scope.launch { snackbarController.showMessage(message) }
                }
            },
        )
        return
    }

    // These flags are derived from the same uiState snapshot, so the menu, the header and the
    // empty content agree on every composition.
    val selection = uiState.selection
    val isEmpty = uiState.items.isEmpty()
    val hasItems = !isEmpty
    val isSearching = uiState.query.isNotEmpty()
    // The overflow menu exists only when there are items. In order it holds the follow toggle, the
    // sort entries, then add, bulk add, select and delete all; an empty list yields no menu at
    // all.
    val menuItems = if (!isEmpty) {
        buildList {
            add(
                ContentListMenuItem(
                    title = stringResource(if (uiState.isFollowing) StringIds.unfollow else StringIds.follow),
                    isChecked = uiState.isFollowing,
                    onClick = viewModel::onFollowUpdate,
                ),
            )
            // Sort entries are built from the current sortType and send changes back through the
            // same view model method that the sort dialog uses.
            addAll(sortMenuItems(uiState.sortType, viewModel::onSortTypeChanged))
            add(
                ContentListMenuItem(
                    title = stringResource(StringIds.addQuote),
                    iconRes = DrawableResources.icAdd,
                    onClick = onAddClicked,
                ),
            )
            add(
                ContentListMenuItem(
                    title = stringResource(StringIds.bulkAdd),
                    iconRes = DrawableResources.icBulkAdd,
                    onClick = { bulkAddSource = "My Own Menu" },
                ),
            )
            add(
                ContentListMenuItem(
                    title = stringResource(StringIds.select),
                    iconRes = DrawableResources.icSelect,
                    onClick = viewModel::onSelectStart,
                ),
            )
            add(
                ContentListMenuItem(
                    title = stringResource(StringIds.deleteAll),
                    iconRes = DrawableResources.icDelete,
                    isDestructive = true,
                    onClick = { showDeleteAllDialog = true },
                ),
            )
        }
    } else {
        emptyList()
    }

    // showSearch is true with items or with a non-empty query. For example, query "x" with zero
    // matches keeps the field visible so the search can be cleared.
    ContentListScaffold(
        snackbarController = snackbarController,
        isLoading = uiState.isLoading,
        items = uiState.items,
        listType = ContentListFollow.Own,
        selection = selection,
        showSearch = hasItems || isSearching,
        query = uiState.query,
        onQueryChange = viewModel::onSearchCriteria,
        menuItems = menuItems,
        batchActions = listOf(BatchAction.AddTo, BatchAction.Remove),
        onBackClicked = {
            AnalyticsManager.trackBack("Own Quotes Screen")
            onBackClicked()
        },
        onSelectCancel = viewModel::onSelectCancel,
        onItemSelected = { item -> viewModel.toggleSelection(selectionKey(item.quote)) },
        onBatchAction = { action ->
            val selected = viewModel.selectedQuotes()
            when (action) {
                // The selected quotes are read once at tap time and stored in local state. Remove
                // opens the confirm dialog; any other action, here only AddTo, opens the
                // collection picker.
                BatchAction.Remove -> quotesToRemove = selected
                else -> collectionPickerQuotes = selected
            }
        },
        onQuoteAction = onQuoteAction,
        header = {
            fun onHeaderAction(action: ContentListKind) {
                // A local function, so each composition captures the current uiState. ReadInFeed
                // opens the first listed quote through the same Open path as a tap, which means
                // returning reloads the list; with no items nothing happens. Practice does nothing
                // on this screen.
                when (action) {
                    ContentListKind.ReadInFeed -> {
                        AnalyticsManager.trackEvent("Add Your Own Screen - ShowInFeed Tapped")
                        val firstItem = uiState.items.firstOrNull()
                        if (firstItem != null) {
                            onQuoteAction(QuoteListAction.Open(firstItem))
                        }
                    }

                    ContentListKind.Practice -> Unit
                }
            }

            val countText = if (selection.isSelecting) {
                // While selecting, the header shows the selected count against the total, for
                // example 2 of 5; otherwise it shows only the total.
                ContentListHelpers.selectedCountText(context, selection.selectedItems.size, uiState.items.size)
            } else {
                ContentListHelpers.countText(context, uiState.items.size)
            }
            val followChip = if (hasItems) {
                // The follow chip is left out on an empty list, matching the menu, which is also
                // empty then.
                HeaderChip(stringResource(if (uiState.isFollowing) StringIds.unfollow else StringIds.follow), false)
            } else {
                null
            }
            ContentListHeader(
                title = countText,
                chip = followChip,
                action = ContentListHelpers.headerAction(context, !selection.isSelecting && hasItems && !isSearching, false),
                onChipClick = viewModel::onFollowUpdate,
                onAction = ::onHeaderAction,
                trailingContent = {},
            )
        },
        emptyContent = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // A search with no matches shows the no-results state only. The bulk-add button is
                // offered only in the true empty state, when there is no query.
                if (isSearching) {
                    EmptyState(
                        title = stringResource(StringIds.noResultsTitle),
                        message = stringResource(StringIds.emptyMessage, stringResource(addActionLabelRes(true))),
                        iconRes = DrawableResources.icEmptySearch,
                    )
                } else {
                    EmptyState(
                        title = stringResource(StringIds.ownEmptyTitle),
                        message = stringResource(StringIds.emptyMessage, stringResource(addActionLabelRes(true))),
                        iconRes = DrawableResources.icEmptyOwn,
                        animated = true,
                        illustration = EmptyIllustration.OwnWords,
                    )
                    SecondaryButton(
                        text = stringResource(StringIds.bulkAdd),
                        modifier = Modifier.fillMaxWidth(),
                        onClick = { bulkAddSource = "My Own Empty State" },
                    )
                }
            }
        },
        footer = {
            PrimaryButton(
                text = stringResource(StringIds.addQuote),
                modifier = Modifier.fillMaxWidth(),
                onClick = onAddClicked,
            )
        },
    )

    // The picker is shown while the captured list is non-null. Each callback clears it first, so
    // the picker closes before the view model work starts.
    val pickerQuotes = collectionPickerQuotes
    if (pickerQuotes != null) {
        BatchCollectionPicker(
            BatchAction.AddTo,
            pickerQuotes,
            null,
            { collectionPickerQuotes = null },
            { index ->
                collectionPickerQuotes = null
                // The view model receives only the chosen index and works from its own selection,
                // not from pickerQuotes.
                viewModel.addToCollection(index)
            },
            {
                // After a new collection is created, the list is reloaded and a confirmation
                // snackbar is shown in the composition scope.
                collectionPickerQuotes = null
                viewModel.loadQuotes()
                scope.launch { snackbarController.showMessage(context.getString(StringIds.collectionCreated)) }
            },
        )
    }

    val removeList = quotesToRemove
    // The title shows how many quotes will be removed, taken from the list captured when the batch
    // action was tapped.
    if (removeList != null) {
        ConfirmDialog(
            { quotesToRemove = null },
            stringResource(StringIds.removeQuotesTitle, ContentListHelpers.countText(context, removeList.size)),
            stringResource(StringIds.actionCannotBeUndone),
            {},
            stringResource(StringIds.remove) to {
                // The dialog state is cleared before removal so the dialog closes at once. The
                // local removeList still holds the captured quotes for the call below.
                quotesToRemove = null
                viewModel.removeQuotes(removeList)
            },
            stringResource(StringIds.cancel) to { quotesToRemove = null },
        )
    }

    // Delete all always asks for confirmation first; cancel and dismiss both only close the
    // dialog.
    if (showDeleteAllDialog) {
        ConfirmDialog(
            { showDeleteAllDialog = false },
            stringResource(StringIds.deleteAllTitle),
            stringResource(StringIds.actionCannotBeUndone),
            {},
            stringResource(StringIds.delete) to {
                showDeleteAllDialog = false
                viewModel.deleteAll()
            },
            stringResource(StringIds.cancel) to { showDeleteAllDialog = false },
        )
    }

    // In selection mode, back cancels the selection instead of leaving the screen; the choice is
    // made again on each composition as selection changes.
    PageBackHandler(
        "Own Quotes Screen",
        if (selection.isSelecting) viewModel::onSelectCancel else onBackClicked,
    )
}

/** Dialog listing the sort options of the own-quotes list. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SortActionsDialog(onDismiss: () -> Unit, onSortSelected: (Int) -> Unit) {
    // Sort codes are positional: 0 is newest first, 1 is oldest first and 2 is alphabetical. The
    // caller forwards the code to onSortTypeChanged and closes the dialog. The labels are
    // hard-coded text, not string resources.
    BasicAlertDialog(
        onDismissRequest = onDismiss,
        modifier = Modifier.background(AppTheme.colors.background, AppTheme.shapes.dialog),
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            TextButton(onClick = { onSortSelected(0) }) {
                Text(text = "Newest first")
            }
            TextButton(onClick = { onSortSelected(1) }) {
                Text(text = "Oldest first")
            }
            TextButton(onClick = { onSortSelected(2) }) {
                Text(text = "Alphabetical")
            }
        }
    }
}

/** Quote actions dialog. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun QuoteActionsDialog(
    quote: UserQuote,
    onDismiss: () -> Unit,
    onEditClicked: (UserQuote) -> Unit,
    onDeleteClicked: (UserQuote) -> Unit,
) {
    // Both buttons hand back the same quote that the dialog was opened with; closing the dialog
    // after either action is left to the caller.
    BasicAlertDialog(
        onDismissRequest = onDismiss,
        modifier = Modifier.background(AppTheme.colors.background, AppTheme.shapes.dialog),
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            TextButton(onClick = { onEditClicked(quote) }) {
                Text(text = "Edit")
            }
            TextButton(onClick = { onDeleteClicked(quote) }) {
                Text(text = "Delete")
            }
        }
    }
}

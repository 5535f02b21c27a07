/*
 * Shows the user's own quotes: it collects UI state from OwnQuotesViewModel, reduces it to one of
 * four content modes, and cross-fades between a spinner, two empty states, and the quote list with
 * an add button. List actions either call the view model directly, start other activities through
 * one shared result launcher, save quotes to collections in a coroutine with snackbar feedback, or
 * start a share from the hosting activity. Any activity result returning to that launcher reloads
 * categories, as does each new selectedQuote. Two local flags drive the sort dialog and the
 * edit/delete dialog defined below, which only report the chosen option back through callbacks and
 * never close themselves.
 */
package app.menu.own

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.activity.result.contract.ActivityResultContracts
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.IntentHelper
import com.velmerel.managers.startAddQuote
import com.velmerel.managers.SnackbarItem
import com.velmerel.managers.ThemeManager
import com.velmerel.managers.rememberMutableSnackbarHostState
import com.velmerel.model.Category
import com.velmerel.model.UserQuote
import com.velmerel.view.menu.more.collections.EditQuoteCollectionsActivity
import com.velmerel.view.topics.minimian.EvnoNixActivity
import app.ui.tables.BackHandlerTracker
import app.view.components.MutableSnackbarHost
import app.view.components.QuoteAction
import app.view.components.QuotesListContent
import app.ui.tables.ScreenViewedEffect
import app.ui.tables.LibraryTab
import com.velmerel.view.components.ActionNavigationIcon
import com.velmerel.view.components.ActionNavigationText
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.PrimaryButton
import app.view.components.emptyState
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.view.components.Search
import com.velmerel.view.components.FollowButton
import app.theme.AppTheme
import app.quotes.CollectionQuoteManager
import app.quotes.QuoteResult
import app.common.util.motivationTitleRes
import app.common.util.IntentKeys
import app.util.IntentExtras
import app.common.util.launchHorizontalSplit
import app.common.util.launchVerticalSplit
import app.content.QuoteCategory
import app.resources.AppDrawables
import app.resources.ResourceIds
import kotlinx.coroutines.launch

/**
 * Stateless toward its caller: navigation (back, add, edit) is delegated through the callbacks,
 * while data changes such as sort, search, follow, delete and selection go to viewModel.
 * onQuoteClicked is accepted but not called anywhere in this body.
 */
@Composable
fun OwnScreen(
    viewModel: OwnQuotesViewModel,
    selectedQuote: UserQuote? = null,
    onBackClicked: () -> Unit,
    onAddClicked: () -> Unit,
    onEditClicked: (UserQuote) -> Unit,
    onQuoteClicked: (UserQuote) -> Unit
) {

    // collectAsState recomposes the screen on every new UI state, and every later read of state
    // uses that latest value.
    val state by viewModel.getUiState().collectAsState()
    val focusManager = LocalFocusManager.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbarHostState = rememberMutableSnackbarHostState()

    // Keyed on state, so the mode is recomputed only when the state value changes. Order matters:
    // isLoading wins even if quotes are empty. With no quotes, an empty query gives "empty", while
    // a query such as "abc" gives "emptySearch". Any non-empty list gives "content".
    val contentState = remember(state) {
        when {
            state.isLoading -> "loading"
            state.quotes.isEmpty() && state.searchCriteria.isEmpty() -> "empty"
            state.quotes.isEmpty() && state.searchCriteria.isNotEmpty() -> "emptySearch"
            else -> "content"
        }
    }

    // Plain remember, so an open sort dialog is not restored after the activity is recreated.
    var showSortDialog by remember { mutableStateOf(false) }
    // A non-null value both opens the edit/delete dialog and carries the quote it acts on; setting
    // it back to null closes the dialog.
    var selectedOptionQuote by remember { mutableStateOf<UserQuote?>(null) }

    // One launcher serves every activity started from this screen. Its callback ignores the result
    // code and data and always reloads categories, so even a cancelled return triggers a reload.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        viewModel.loadCategories()
    }

    // Runs once on first composition and again whenever selectedQuote changes to a different
    // value.
    LaunchedEffect(selectedQuote) {
        viewModel.loadCategories()
    }

    ScreenViewedEffect("Own Quotes Screen - Viewed")

    // Both a dismissal and a chosen option clear the flag, because SortActionsDialog never closes
    // itself.
    if (showSortDialog) {
        SortActionsDialog(
            onDismiss = { showSortDialog = false },
            onSortSelected = { index ->
                viewModel.setSortOrder(index)
                showSortDialog = false
            }
        )
    }

    // Edit hands the quote to the caller; delete goes straight to the view model with no further
    // confirmation in this code. Both then clear the selection to close the dialog.
    selectedOptionQuote?.let { quote ->
        QuoteActionsDialog(
            quote = quote,
            onDismiss = { selectedOptionQuote = null },
            onEdit = { onEditClicked(it); selectedOptionQuote = null },
            onDelete = { viewModel.deleteQuote(it); selectedOptionQuote = null }
        )
    }

    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(ResourceIds.ownQuotesTitle),
                navigationIcon = {
                    BackNavigationIcon {
                        // Tracking runs before the callback, so the event is recorded even if
                        // onBackClicked leaves the screen.
                        AnalyticsManager2.trackBackButton("Own Quotes Screen")
                        onBackClicked()
                    }
                },
                actions = {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // With two or more quotes the slot shows the sort icon; with zero or one
                        // it shows an add link instead. With exactly one quote, the add link and
                        // the bottom PrimaryButton both appear.
                        if (state.quotes.size > 1) {
                            ActionNavigationIcon(
                                icon = AppDrawables.sortIcon,
                                onClick = { showSortDialog = true }
                            )
                        } else {
                            ActionNavigationText(
                                text = stringResource(ResourceIds.addQuote),
                                onClick = onAddClicked
                            )
                        }
                        if (state.quotes.isNotEmpty()) {
                            // Shown only while quotes exist. It displays state.isFollowed, and
                            // each click asks the view model to flip it.
                            FollowButton(state.isFollowed, modifier = Modifier
                                .padding(end = 16.dp)
                                .clip(AppTheme.shapes.chip)
                                .align(Alignment.CenterVertically)
                                .clickable { viewModel.toggleOwnCategory() })
                        }

                    }
                },
                bottomContent = {
                    if (contentState in listOf("content", "emptySearch")) {
                        // Visible only in "content" and "emptySearch", so a query that matches
                        // nothing keeps the field on screen to edit it. Every keystroke goes to
                        // the view model, and submitting only clears focus.
                        Search(
                            modifier = Modifier.padding(horizontal = 16.dp),
                            value = state.searchCriteria,
                            onSearch = { focusManager.clearFocus() },
                            onTextChange = viewModel::setSearchQuery
                        )
                    }
                }
            )
        },
        snackbarHost = { MutableSnackbarHost(snackbarHostState) },
        containerColor = AppTheme.colorScheme.background
    ) { padding ->

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Branches switch on target rather than contentState, because during the fade the
            // outgoing content keeps rendering its old mode.
            Crossfade(targetState = contentState, label = "own_screen_content") { target ->
                when (target) {
                    "loading" -> {
                        // The spinner is pinned to the top centre instead of the middle of the
                        // screen.
                        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
                            CircularProgressIndicator(color = AppTheme.colorScheme.primary)
                        }
                    }

                    "empty" -> emptyState(
                        message = stringResource(ResourceIds.ownQuotesEmpty),
                        subtitle = stringResource(
                            ResourceIds.emptyQuotesSubtitle,
                            stringResource(motivationTitleRes(true))
                        ),
                        iconRes = AppDrawables.ownQuotesEmptyIcon
                    )

                    "emptySearch" -> emptyState(
                        message = stringResource(ResourceIds.noSearchResults),
                        subtitle = stringResource(
                            ResourceIds.emptyQuotesSubtitle,
                            stringResource(motivationTitleRes(true))
                        ),
                        iconRes = AppDrawables.searchEmptyIcon
                    )

                    else -> {
                        Column(
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                            horizontalAlignment = Alignment.Start
                        ) {

                            // weight(1f) gives the list all height left after the add button, so
                            // the button stays at the bottom of the column.
                            QuotesListContent(
                                quotes = state.quotes,
                                section = LibraryTab.Own,
                                modifier = Modifier.weight(1f),
                                onQuoteAction = { action ->
                                    when (action) {
                                        is QuoteAction.LikeAction -> {
                                            // The own-quotes category is looked up by its slug and
                                            // sent with the tapped quote. The activity is started
                                            // through the shared launcher, so returning reloads
                                            // categories.
                                            val category: Category = CategoryManager.getCategoryById(QuoteCategory.Own.slug, context)

                                            val intent = Intent(context, EvnoNixActivity::class.java).apply {
                                                putExtra(IntentExtras.EXTRA_CATEGORY, category)
                                                putExtra(IntentKeys.EXTRA_QUOTE, action.quote.quote)
                                            }
                                            launcher.launchHorizontalSplit(context, intent)
                                        }

                                        is QuoteAction.EditAction -> {
                                        }

                                        is QuoteAction.ShareAction -> {
                                            // Both branches build a new CollectionQuoteManager per
                                            // tap and branch on the QuoteResult returned by
                                            // saveQuote. Which branch runs depends on whether the
                                            // quote is already in a collection.
                                            val userQuote = action.quote.quote
                                            if (action.quote.isInCollection) {
                                                scope.launch {
                                                    // rememberCoroutineScope is cancelled when this
                                                    // composable leaves composition, so a save still
                                                    // pending then never reaches these branches. For a
                                                    // quote already in a collection, SingleCollection
                                                    // marks it unselected and MultipleCollections opens
                                                    // the collections editor. Other results are ignored.
                                                    when (val result = CollectionQuoteManager().saveQuote(userQuote)) {
                                                        is QuoteResult.SingleCollection -> viewModel.setQuoteSelected(userQuote.id, false)
                                                        is QuoteResult.MultipleCollections -> {
                                                            val intent = Intent(context, EditQuoteCollectionsActivity::class.java)
                                                                .putExtra("quote", userQuote)
                                                            launcher.launchVerticalSplit(context, intent)
                                                        }
                                                        else -> Unit
                                                    }
                                                }
                                            } else {
                                                // For a quote not yet in any collection: Added marks
                                                // it selected and offers a snackbar to change the
                                                // collection, MultipleCollections defers to
                                                // startAddQuote, and NoCollections opens the editor.
                                                // Other results are ignored.
                                                scope.launch {
                                                    when (val result = CollectionQuoteManager().saveQuote(userQuote)) {
                                                        is QuoteResult.Added -> {
                                                            // The selection is updated before the snackbar is
                                                            // shown, so the list already reflects the save while
                                                            // the snackbar is visible.
                                                            viewModel.setQuoteSelected(userQuote.id, true)
                                                            snackbarHostState.showSnackbar(
                                                                SnackbarItem.CollectionItem(
                                                                    collectionName = result.collection.title(context),
                                                                    onChangeClick = {
                                                                        val intent = Intent(context, EditQuoteCollectionsActivity::class.java)
                                                                            .putExtra("quote", userQuote)
                                                                        launcher.launchVerticalSplit(context, intent)
                                                                    }
                                                                )
                                                            )
                                                        }
                                                        is QuoteResult.MultipleCollections -> startAddQuote(userQuote, context, launcher)
                                                        is QuoteResult.NoCollections -> {
                                                            // Every editor launch passes the quote under the
                                                            // literal "quote" key rather than an IntentKeys
                                                            // constant.
                                                            val intent = Intent(context, EditQuoteCollectionsActivity::class.java)
                                                                .putExtra("quote", userQuote)
                                                            launcher.launchVerticalSplit(context, intent)
                                                        }
                                                        else -> Unit
                                                    }
                                                }
                                            }
                                        }

                                        is QuoteAction.CopyAction -> viewModel.toggleQuote(action.quote)
                                        is QuoteAction.DeleteAction -> selectedOptionQuote = action.quote.quote
                                        is QuoteAction.ReportAction -> {
                                            // Walk the context wrappers up to the hosting activity
                                            var ctx = context
                                            // Stops at the first Activity in the baseContext
                                            // chain. return@QuotesListContent leaves only this
                                            // action lambda, not the screen.
                                            while (ctx is ContextWrapper) {
                                                if (ctx is Activity) {
                                                    // The share gets the current theme name and the same
                                                    // screen label used for analytics elsewhere on this
                                                    // screen.
                                                    IntentHelper.startShare(ctx, action.quote.quote, ThemeManager.selectedThemeName(), "Own Quotes Screen")
                                                    return@QuotesListContent
                                                }
                                                ctx = ctx.baseContext
                                            }
                                            // Reached only when the chain ends at a context that
                                            // is not a ContextWrapper. The exception escapes the
                                            // action callback.
                                            throw IllegalStateException("No activity found")
                                        }
                                    }
                                }
                            )

                            // Exists only in "content" mode. In the empty states the top bar's add
                            // link is the only way to add a quote.
                            PrimaryButton(
                                text = stringResource(ResourceIds.addQuote),
                                modifier = Modifier.fillMaxWidth(),
                                onClick = onAddClicked
                            )
                        }
                    }
                }
            }
        }
    }

    // Receives the same screen label and onBackClicked as the top-bar back icon.
    BackHandlerTracker("Own Quotes Screen", onBackClicked)
}

/**
 * Offers edit and delete for one quote. Both buttons pass the same quote back unchanged, and
 * closing the dialog is left to the caller.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun QuoteActionsDialog(
    quote: UserQuote,
    onDismiss: () -> Unit,
    onEdit: (UserQuote) -> Unit,
    onDelete: (UserQuote) -> Unit
) {
    // onDismissRequest fires on back or an outside tap. The background modifier paints the themed
    // colour clipped to the dialog shape.
    BasicAlertDialog(
        onDismissRequest = onDismiss,
        modifier = Modifier.background(AppTheme.colorScheme.background, AppTheme.shapes.dialog)
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Only the callback runs here; the dialog stays open until the caller stops composing
            // it.
            TextButton(onClick = { onEdit(quote) }) {
                OwnScreenComposables.editButtonLabel()
            }
            TextButton(onClick = { onDelete(quote) }) {
                OwnScreenComposables.deleteButtonLabel()
            }
        }
    }
}

/**
 * Reports a sort choice as a fixed index: 0, 1 or 2 in the order the buttons appear. The index
 * goes to the caller unchanged, and its meaning is decided by whoever receives it, here
 * viewModel.setSortOrder.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun SortActionsDialog(
    onDismiss: () -> Unit,
    onSortSelected: (sortIndex: Int) -> Unit
) {
    BasicAlertDialog(
        onDismissRequest = onDismiss,
        modifier = Modifier.background(AppTheme.colorScheme.background, AppTheme.shapes.dialog)
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Labels come from OwnScreenComposables, so their text must stay in the same order as
            // these indices.
            TextButton(onClick = { onSortSelected(0) }) {
                OwnScreenComposables.firstSortOptionLabel()
            }
            TextButton(onClick = { onSortSelected(1) }) {
                OwnScreenComposables.secondSortOptionLabel()
            }
            TextButton(onClick = { onSortSelected(2) }) {
                OwnScreenComposables.thirdSortOptionLabel()
            }
        }
    }
}

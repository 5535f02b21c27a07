/*
 * Shows the user's collections and decides what tapping one does. CollectionsScreen finds the
 * hosting activity, keeps snackbar state and two activity-result launchers, and builds the
 * callbacks that CollectionsScreenContent wires into the top bar, the snackbar host and the body.
 * A tap goes to onCollectionSelected. If a quote is pending, the quote is added or removed
 * according to the mode and saved in a coroutine. Otherwise the collection is either returned to
 * the host activity as its result or opened in a detail screen. The callbacks read state.value
 * when they run, not a captured snapshot, so they act on the latest state.
 */
package app.collections

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.GameSearchState
import com.velmerel.model.Category
import com.velmerel.model.Collection
import com.velmerel.view.menu.more.collections.AddCollectionActivity
import com.velmerel.view.menu.more.collections.CollectionsQuotesActivity
import keys.HostActivity
import auth.SupabaseSessionStore
import app.res.DrawableResources
import app.res.StringIds
import app.ui.tables.PrimaryButton
import app.ui.tables.ScreenViewedEffect
import app.ui.tables.BackHandlerTracker
import com.velmerel.view.components.ActionNavigationText
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.CloseNavigationIcon
import app.ui.tables.drawEmptyState
import app.ui.tables.SnackbarHost as MutableSnackbarHost
import app.ui.tables.CollectionsGrid
import app.ui.tables.FeedFilter
import ui.theme.AppTheme
import app.ui.theme.isExpandedScreen
import app.util.IntentExtras
import app.common.util.PendingIntentFlags
import app.util.ProStatus
import app.util.launchActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun CollectionsScreen(viewModel: CollectionsViewModel, onNavigationClick: (Boolean) -> Unit) {
    val coroutineScope = rememberCoroutineScope()
    val state = viewModel.state.collectAsState()
    val context = LocalContext.current
    // Walk the wrapper chain up to the hosting activity
    var baseContext: Context = context
    while (true) {
        // The wrapper check runs before the HostActivity check, so a context that cannot be
        // unwrapped further ends the walk with an exception instead of looping forever.
        if (baseContext !is ContextWrapper) {
            throw IllegalStateException("No activity found")
        }
        if (baseContext is HostActivity) break
        baseContext = baseContext.baseContext
    }
    val hostActivity = baseContext as HostActivity
    val screenStateHolder = remember { SnackbarHostState() }
    // Keyed on the SnackbarHostState, so the wrapper is rebuilt only if that host state changes.
    val snackState = remember(screenStateHolder) { GameSearchState(screenStateHolder) }
    // Used for the collection detail screen; whatever that screen returns, the view model's
    // pending result is cleared.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { viewModel.clearPendingResult() }
    // Used for the add-collection screen. The screen is dismissed only when the launched
    // activity's result passes PendingIntentFlags.isOk and a quote is still pending; the pending
    // result is cleared in every case.
    val launcher2 = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (PendingIntentFlags.isOk(result) && getScreenState(state).quote != null) {
            onNavigationClick(getScreenState(state).isModal)
        }
        viewModel.clearPendingResult()
    }
    ScreenViewedEffect("Collections Screen - Viewed")
    // This snapshot is only for rendering; the callbacks below read the State object again when
    // they are invoked.
    val cs = getScreenState(state)
    // Each lambda is remembered with its inputs as keys, so a new lambda is built only when one of
    // those inputs changes.
    val closeAction = remember(state, onNavigationClick) { { onClose(onNavigationClick, state) } }
    val onAddCollection = remember(context, state, launcher2) { { goAddCollectionActivity(context, launcher2, state) } }
    val onCollClick = remember(coroutineScope, hostActivity, onNavigationClick, state, snackState, context, launcher) { { coll: Collection -> onCollectionSelected(coroutineScope, hostActivity, onNavigationClick, state, snackState, context, launcher, coll) } }
    CollectionsScreenContent(snackState, cs, closeAction, onAddCollection, onCollClick)
    // Back presses report isModal directly, with no special case for the categories source and no
    // analytics, unlike the close button.
    BackHandlerTracker("Collections Screen") { returnSelectedCollection(onNavigationClick, state) }
}

@Composable
fun CollectionsScreenContent(hostState: GameSearchState, state: CollectionsState, onClose: () -> Unit, onAddCollection: () -> Unit, onCollectionClick: (Collection) -> Unit) {
    Scaffold(
        topBar = { CollectionsScaffold(state, onClose, onAddCollection) },
        snackbarHost = { CollectionsSnackbar(hostState) },
        containerColor = AppTheme.colorScheme.background
    ) { innerPadding ->
        CollectionsBody(state, onCollectionClick, onAddCollection, innerPadding)
    }
}

@Composable
private fun CollectionsScaffold(cs: CollectionsState, onClose: () -> Unit, onAddCollection: () -> Unit) {
    ScreenTopBar(
        text = stringResource(StringIds.collectionsTitle),
        navigationIcon = { CollectionsActionButton(cs, onClose) },
        actions = { CollectionsTopBar(cs, onAddCollection, this) }
    )
}

@Composable
private fun CollectionsTopBar(cs: CollectionsState, onAddCollection: () -> Unit, rowScope: RowScope) {
    with(rowScope) {
        // The create action is hidden when picking from categories and in mode 1
        if (!(cs.source == "fromCategories") && cs.mode != 1) {
            Row {
                ActionNavigationText(stringResource(StringIds.newCollection), onAddCollection)
            }
        }
    }
}

@Composable
private fun CollectionsSnackbar(snackState: GameSearchState) {
    MutableSnackbarHost(snackState)
}

@Composable
private fun CollectionsBody(cs: CollectionsState, onCollClick: (Collection) -> Unit, onAddCollection: () -> Unit, innerPadding: PaddingValues) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding)
            .padding(16.dp),
        verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // While loading, an empty list still goes to the list branch and shows an empty
        // LazyColumn, so the empty-state artwork appears only after loading ends.
        if (!cs.isLoading && cs.collections.isEmpty()) {
            drawEmptyState(stringResource(StringIds.emptyCollectionsTitle), stringResource(StringIds.emptyCollectionsMessage), DrawableResources.emptyCollections, true, FeedFilter.Collections)
        } else {
            val isExpanded = isExpandedScreen(AppTheme.screenInfo)
            // weight(1f) gives the list the remaining height, which keeps the add button below it
            // at the bottom of the column.
            LazyColumn(modifier = Modifier.weight(1f), verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(12.dp)) {
                populateCollectionsList(isExpanded, cs, onCollClick, this)
            }
            // Unlike the top-bar action, this button is hidden only for the categories source;
            // mode 1 still shows it.
            if (!(cs.source == "fromCategories")) {
                PrimaryButton(stringResource(StringIds.addCollection), modifier = Modifier.fillMaxWidth(), onClick = onAddCollection)
            }
        }
    }
}

private fun populateCollectionsList(isExpanded: Boolean, cs: CollectionsState, onCollClick: (Collection) -> Unit, scope: LazyListScope) {
    // Expanded screens show all collections in one item, others one item per collection
    if (isExpanded) {
        scope.item { CollectionItem(cs, onCollClick, this) }
    } else {
        val collections = cs.collections
        scope.items(collections) { coll ->
            CollectionItemContent(coll, onCollClick)
        }
    }
}

@Composable
private fun CollectionItem(cs: CollectionsState, onCollClick: (Collection) -> Unit, lazyItemScope: LazyItemScope) {
    with(lazyItemScope) { CollectionsGrid(cs.collections, onCollClick) }
}

@Composable
fun CollectionsActionButton(cs: CollectionsState, onClose: () -> Unit) {
    // The categories source always gets a back icon, even when isModal is true. Otherwise isModal
    // picks a close icon over a back icon.
    if (cs.source == "fromCategories") {
        BackNavigationIcon(onClose)
    } else if (cs.isModal) {
        CloseNavigationIcon(onBackClick = onClose)
    } else {
        BackNavigationIcon(onClose)
    }
}

private fun goAddCollectionActivity(context: Context, launcher: ManagedActivityResultLauncher<Intent, ActivityResult>, state: State<CollectionsState>) {
    val intent = Intent(context, AddCollectionActivity::class.java)
    // Forwards the current pending quote (which may be null) and the source, read from state at
    // click time.
    intent.putExtra(IntentExtras.quoteExtra, getScreenState(state).quote)
    intent.putExtra(IntentExtras.sourceExtra, getScreenState(state).source)
    launchActivity(launcher, context, intent)
}

private fun onCollectionSelected(coroutineScope: CoroutineScope, hostActivity: HostActivity, onShowResult: (Boolean) -> Unit, state: State<CollectionsState>, snackState: GameSearchState, context: Context, launcher: ManagedActivityResultLauncher<Intent, ActivityResult>, collection: Collection) {
    // There are three outcomes: a pending quote is added or removed; a non-empty collection opened
    // from anywhere but the menu is returned as the result; every other case opens the detail
    // screen.
    if (getScreenState(state).quote != null) {
        val quote = getScreenState(state).quote!!
        var updatedCollection = collection
        // A mode other than 0, 1 or 2 matches no branch, so the tapped collection is saved
        // unchanged.
        when (getScreenState(state).mode) {
            0, 2 -> {
                // Without the Supabase session store, the quote is added to a local copy with a
                // refreshed date. With it, the change goes through ProStatus, and
                // updatedCollection remains the tapped collection.
                if (!SupabaseSessionStore.isUseSupabase()) {
                    updatedCollection = updatedCollection.plusQuote(quote.withNewDate())
                } else {
                    ProStatus.addPremiumQuote(quote, collection)
                }
                AnalyticsManager.trackEvent("Collections Screen - Quote Added", mapOf("Quote" to quote, "Collection" to collection.name))
            }
            1 -> {
                val updated = quote.withNewDate()
                // For a premium collection holding exactly one quote, a snackbar is shown and
                // nothing is removed, but the save below still runs with the unchanged collection.
                if (ProStatus.isPremiumCollection(collection) && collection.quotes().size == 1) {
                    coroutineScope.launch { ShowSnackbarCoroutine(snackState, context) }
                } else if (!SupabaseSessionStore.isUseSupabase()) {
                    updatedCollection = updatedCollection.remove(updated)
                } else {
                    ProStatus.updatePremiumQuote(updated, collection)
                }
            }
        }
        // The save is launched after every mode branch, whether or not the collection changed.
        coroutineScope.launch { SaveQuoteCoroutine(onShowResult, updatedCollection, state) }
    } else if (collection.quotes().isNotEmpty() && getScreenState(state).source != "fromMenu") {
        val returnIntent = Intent()
        // The result carries a Category built from the collection plus its name. The screen then
        // closes with false, whatever isModal is.
        returnIntent.putExtra(IntentExtras.collectionExtra, Category.fromCollection(collection))
        returnIntent.putExtra(IntentExtras.collectionNameExtra, collection.name)
        hostActivity.setResult(Activity.RESULT_OK, returnIntent)
        onShowResult(false)
    } else {
        // Reached when no quote is pending and either the collection is empty or the source is the
        // menu. For example, tapping an empty collection opened from categories lands here.
        goCollectionDetail(context, launcher, collection)
    }
}

private fun goCollectionDetail(context: Context, launcher: ManagedActivityResultLauncher<Intent, ActivityResult>, collection: Collection) {
    val intent = Intent(context, CollectionsQuotesActivity::class.java)
    // Only the id and name are passed, not the collection object itself.
    intent.putExtra(IntentExtras.collectionExtra, collection.id)
    intent.putExtra(IntentExtras.collectionNameExtra, collection.name)
    launchActivity(launcher, context, intent)
}

private fun returnSelectedCollection(onShowResult: (Boolean) -> Unit, state: State<CollectionsState>) {
    onShowResult(getScreenState(state).isModal)
}

private fun onClose(onShowResult: (Boolean) -> Unit, state: State<CollectionsState>) {
    AnalyticsManager.trackScreenView("Collections Screen")
    // The categories source always reports false. Any other source reports isModal, so a modal
    // screen opened from the menu reports true.
    if (getScreenState(state).source == "fromCategories") onShowResult(false) else onShowResult(getScreenState(state).isModal)
}

/**
 * Every callback reads the state through this at invocation time, which is why remembered lambdas
 * still see later updates.
 */
private fun getScreenState(state: State<CollectionsState>): CollectionsState = state.value

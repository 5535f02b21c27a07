/*
 * Shows the user's collections and lets them add a pending quote to one, remove it from one, open
 * a collection's quotes, or hand a chosen collection back to the calling activity as a result.
 * CollectionsScreen collects the view-model state, finds the hosting BaseActivity and sets up two
 * activity-result launchers. It then wires callbacks into the stateless CollectionsScreenContent.
 * A tap on a collection goes to handleCollectionClick, which branches on whether the state carries
 * a quote and on its action code. With Supabase enabled, changes go straight through
 * CollectionsManager; otherwise a modified copy is written on the IO dispatcher. The helpers get
 * the State holder rather than a snapshot, so each reads the current value when it runs.
 */
package addcollection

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
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.R

import app.base.BaseActivity

import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SnackbarController
import com.velmerel.managers.SnackbarItem as SnackbarMessage
import com.velmerel.model.Category
import com.velmerel.model.Collection
import com.velmerel.model.fromCollection
import com.velmerel.view.menu.more.collections.AddCollectionActivity
import com.velmerel.view.menu.more.collections.CollectionsQuotesActivity

import app.ui.tables.BackHandlerTracker
import app.view.components.MutableSnackbarHost
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.ActionNavigationText
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.CloseNavigationIcon
import components.collectionTable
import app.view.components.emptyState
import app.ui.tables.PrimaryButton
import com.velmerel.view.components.ScreenTopBar

import app.auth4.SupabaseSessionManager

import app.collections.CollectionsManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.theme.AppTheme

import app.common.util.IntentKeys
import app.common.util.isResultOk
import app.common.util.launchHorizontalSplit

@Composable
fun CollectionsScreen(
    viewModel: CollectionsViewModel,
    onNavigationClick: (Any?) -> Unit,
) {
    // Keeping the State holder, not its value, lets the click and result callbacks below read
    // whatever state is current when they fire, not the state at composition time.
    val state = viewModel.state.collectAsState()
    val context = LocalContext.current

    // Walk up the wrapper chain until the hosting activity is found
    var baseContext: Context = context
    // Each pass checks the current context, and reaching a context that is not a ContextWrapper
    // throws, because only wrappers have a baseContext to step into. The loop exits only through
    // the break after the BaseActivity check, so the cast below cannot fail.
    while (true) {
        if (baseContext !is ContextWrapper) {
            throw IllegalStateException("No activity found")
        }
        if (baseContext is BaseActivity) {
            break
        }
        baseContext = baseContext.baseContext
    }
    val activity = baseContext as BaseActivity

    // remember keeps one controller and host state across recompositions, so a snackbar launched
    // from a click is not lost when the screen recomposes.
    val snackbarController = remember { SnackbarController(SnackbarHostState()) }
    val scope = rememberCoroutineScope()

    // The list is reloaded whatever result the quotes activity returns.
    val collectionQuotesLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.refresh()
    }
    // The result handling, including whether this screen also closes, is in onBackResult.
    val addCollectionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onBackResult(onNavigationClick, viewModel, state, it)
    }

    ScreenViewedEffect("Collections Screen - Viewed")

    CollectionsScreenContent(
        hostState = snackbarController,
        state = state.value,
        onClose = { onCloseScreen(onNavigationClick, state) },
        onAddCollection = {
            openAddCollection(context, addCollectionLauncher, state)
        },
        onCollectionClick = { collection ->
            handleCollectionClick(scope, activity, onNavigationClick, state, snackbarController, context, collectionQuotesLauncher, collection)
        }
    )

    BackHandlerTracker(
        screenName = "Collections Screen",
        onBack = { onDone(onNavigationClick, state) }
    )
}

@Composable
fun CollectionsScreenContent(
    hostState: SnackbarController,
    state: CollectionsScreenState,
    onClose: () -> Unit,
    onAddCollection: () -> Unit,
    onCollectionClick: (Collection) -> Unit,
) {
    Scaffold(
        containerColor = AppTheme.colorScheme.background,
        topBar = {
            ScreenTopBar(
                stringResource(R.string.collections),
                navigationIcon = {
                    if (state.from == "fromCategories") {
                        BackNavigationIcon { onClose() }
                    } else {
                        if (state.isPicker) {
                            CloseNavigationIcon { onClose() }
                        } else {
                            BackNavigationIcon { onClose() }
                        }
                    }
                },
                actions = {
                    if (state.from != "fromCategories") {
                        // The "new" action is hidden in the categories flow and when the action
                        // code is 1, which handleCollectionClick treats as removing the quote.
                        if (state.action != 1) {
                            Row {
                                ActionNavigationText(stringResource(R.string.new_btn)) { onAddCollection() }
                            }
                        }
                    }
                }
            )
        },
        snackbarHost = { MutableSnackbarHost(hostState) }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // While loading, the list is shown even if it is still empty, so the empty state
            // appears only once loading has finished with no collections.
            if (state.isLoading || state.collections.isNotEmpty()) {
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    items(state.collections.size) { index ->
                        val collection = state.collections[index]
                        collectionTable(collection) { onCollectionClick(collection) }
                    }
                }
                // In the categories flow neither this button nor the top-bar action is shown, so
                // no collection can be added from there.
                if (state.from != "fromCategories") {
                    PrimaryButton(
                        stringResource(R.string.add_collection),
                        modifier = Modifier.fillMaxWidth()
                    ) { onAddCollection() }
                }
            } else {
                emptyState(
                    message = stringResource(R.string.empty_collection),
                    subtitle = stringResource(R.string.no_collections),
                    iconRes = R.drawable.ic_empty_collection
                )
            }
        }
    }
}

/**
 * There are three outcomes. With a pending quote, it changes the tapped collection and then
 * navigates. With no quote, an empty collection or the menu flow opens the quotes screen. Any
 * other case returns the collection as the activity result and closes.
 */
private fun handleCollectionClick(
    scope: CoroutineScope,
    activity: Activity,
    onCollectionClick: (Any?) -> Unit,
    state: State<CollectionsScreenState>,
    snackbarController: SnackbarController,
    context: Context,
    collectionQuotesLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    collection: Collection
) {
    if (state.stateOf().quote != null) {
        var updatedCollection = collection
        val quote = state.stateOf().quote!!
        // Action 1 removes the quote, and 0 or 2 adds it. Any other code leaves updatedCollection
        // as the original, which the step below still writes back unchanged before navigating.
        when (state.stateOf().action) {
            1 -> {
                val newQuote = quote.withNewDate()
                // Taking the last quote out of a collection that routines use is refused with a
                // snackbar. The screen stays open so the snackbar can be seen.
                if (CollectionsManager.isReferencedByRoutines(collection) && collection.quotes().size == 1) {
                    scope.launch {
                        snackbarController.showSnackbar(
                            SnackbarMessage.TextItem(context.getString(R.string.repeat_on_last_quote_alert))
                        )
                    }
                    // Returning here skips the coroutine below, so nothing is written and
                    // onCollectionClick is not called. For example, a routine-referenced
                    // collection holding two quotes passes this check, but one holding one quote
                    // does not.
                    return
                } else if (SupabaseSessionManager.isSupabaseEnabled()) {
                    CollectionsManager.removeQuoteFromCollection(newQuote, collection)
                } else {
                    // Without Supabase, updatedCollection becomes a modified copy that is written
                    // at the IO step below. With Supabase, the manager applies the change and
                    // updatedCollection stays the original, so nothing is written locally.
                    updatedCollection = collection.remove(newQuote)
                }
            }
            0, 2 -> {
                if (SupabaseSessionManager.isSupabaseEnabled()) {
                    CollectionsManager.addQuoteToCollection(quote, collection)
                } else {
                    updatedCollection = collection.plusQuote(quote.withNewDate())
                }
                // The event is tracked on both the Supabase and the local path, before the local
                // write has run.
                AnalyticsManager.trackEvent("Collections Screen - Quote Added", mapOf("Quote" to quote, "Collection" to collection.name))
            }
        }
        // Navigation happens inside the same coroutine, after the IO write returns, so the screen
        // closes only once the local copy has been saved.
        scope.launch {
            if (!SupabaseSessionManager.isSupabaseEnabled()) {
                withContext(Dispatchers.IO) {
                    CollectionsManager.updateCollection(updatedCollection)
                }
            }

            // isPicker is read when this runs, after the write, not when the tap happened.
            onCollectionClick(state.stateOf().isPicker)
        }
    } else if (collection.quotes().isEmpty() || state.stateOf().from == "fromMenu") {
        openCollectionQuotes(context, collectionQuotesLauncher, collection)
    } else {
        val intent = Intent()
        intent.putExtra(
            IntentKeys.extraCollection,
            Category.fromCollection(collection)
        )
        intent.putExtra(IntentKeys.extraCollectionName, collection.name)
        // The result goes on the host activity found by the context walk, and Android delivers it
        // to the caller when that activity finishes. Passing false here asks the navigation
        // callback to close in non-picker mode.
        activity.setResult(Activity.RESULT_OK, intent)
        onCollectionClick(false)
    }
}

/**
 * Only the collection's id and name travel in the intent. The launcher's callback refreshes the
 * list when the quotes screen returns.
 */
private fun openCollectionQuotes(
    context: Context,
    collectionQuotesLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    collection: Collection
) {
    val intent = Intent(context, CollectionsQuotesActivity::class.java).apply {
        putExtra(IntentKeys.extraCollection, collection.id)
        putExtra(IntentKeys.extraCollectionName, collection.name)
    }
    collectionQuotesLauncher.launchHorizontalSplit(context, intent)
}

/**
 * The system back press passes the isPicker flag unchanged and, unlike onCloseScreen, records no
 * close-button event.
 */
private fun onDone(onCloseScreen: (Any?) -> Unit, state: State<CollectionsScreenState>) {
    onCloseScreen(state.stateOf().isPicker)
}

private fun onBackResult(
    onCollectionClick: (Any?) -> Unit,
    viewModel: CollectionsViewModel,
    state: State<CollectionsScreenState>,
    result: ActivityResult
) {
    // The screen closes only when the add screen reports success and a quote was pending. In every
    // case refresh reloads the list afterward.
    if (result.isResultOk && state.stateOf().quote != null) {
        val isPicker = state.stateOf().isPicker
        onCollectionClick(isPicker)
    }
    viewModel.refresh()
}

private fun onCloseScreen(onCloseCallback: (Any?) -> Unit, state: State<CollectionsScreenState>) {
    AnalyticsManager.trackCloseButtonTapped("Collections Screen")
    // The categories flow always reports false, whatever isPicker holds, matching the back arrow
    // shown there.
    if (state.stateOf().from == "fromCategories") {
        val isPicker = false
        onCloseCallback(isPicker)
    } else {
        val isPicker = state.stateOf().isPicker
        onCloseCallback(isPicker)
    }
}

private fun openAddCollection(
    context: Context,
    addCollectionLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    state: State<CollectionsScreenState>
) {
    val intent = Intent(context, AddCollectionActivity::class.java).apply {
        // The pending quote may be null here, so the add screen receives a quote only when this
        // screen was opened with one.
        putExtra(IntentKeys.extraQuote, state.stateOf().quote)
        putExtra(IntentKeys.extraFrom, state.stateOf().from)
    }
    addCollectionLauncher.launchHorizontalSplit(context, intent)
}

/**
 * Reads the holder's value at each call, so repeated calls inside one handler may see different
 * states if the view model emits in between.
 */
private fun State<CollectionsScreenState>.stateOf(): CollectionsScreenState = value

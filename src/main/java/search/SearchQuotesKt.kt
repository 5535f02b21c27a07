/*
 * Shows quote search results for one term, loading them off the main thread through
 * LoadQuotesCoroutine whenever the criteria change. Each row's favorite, collection and pronounce
 * actions write back into the same results list through updateQuote, which rebuilds only the
 * matching entry from the manager lookups. selectedQuote remembers which quote opened the
 * collection picker, because the activity result carries no quote, and it is cleared once that
 * result arrives. isLoadingState is raised and lowered by the voice flow and controls the loading
 * dialog.
 */
package search

import android.app.Activity
import android.content.ContextWrapper
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.collections.CollectionsManager
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.FavoriteQuoteManager
import com.velmerel.managers.IntentHelper
import com.velmerel.managers.ThemeManager
import com.velmerel.managers.SnackbarManager
import com.velmerel.managers.VoiceManager
import com.velmerel.managers.addToFavorites
import com.velmerel.managers.launchAddQuotePicker
import com.velmerel.managers.launchRemoveQuotePicker
import com.velmerel.managers.removeFromFavorites
import com.velmerel.model.UserQuote
import app.ui.tables.BackHandlerTracker
import app.ui.tables.LoadingDialog
import app.ui.tables.ScreenViewedEffect
import app.view.components.TabType
import com.velmerel.view.components.BackNavigationIcon
import components.quoteTable
import com.velmerel.view.components.ScreenTopBar
import app.content.QuoteState
import device.deviceVolumeState
import app.quotes.QuoteShareHandler
import app.resources.ResourceIds
import app.theme.AppTheme
import voice.QuoteVoiceSource
import voice.VoiceState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun SearchQuotesScreen(criteria: String, onQuoteClick: (UserQuote) -> Unit, onBackClicked: () -> Unit) {
    val context = LocalContext.current
    val isLoadingState = remember { mutableStateOf(false) }
    val volume = deviceVolumeState()
    val scope = rememberCoroutineScope()
    // Keyed on criteria, so a new term restarts the load. The initial value is an empty list, so
    // no rows show until the IO load finishes and replaces the value. After that, edits change
    // this one list in place.
    val resultsState = produceState(initialValue = SnapshotStateList<QuoteState>(), key1 = criteria) {
        value = withContext(Dispatchers.IO) { LoadQuotesCoroutine(criteria).invoke() }
    }
    // Holds the quote whose collection picker is open. The launcher callback below only receives
    // an ActivityResult, so it reads the quote from here.
    val selectedQuote = rememberSaveable { createResultsState() }
    // The result code and data are not inspected, so the row is refreshed whether the picker was
    // completed or cancelled.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = { result -> handleQuoteSelected(selectedQuote, scope, resultsState, result) }
    )
    ScreenViewedEffect(
        "Search Quotes Screen", mapOf("Search term" to criteria)
    )
    val backgroundColor = AppTheme.colorScheme.background
    Scaffold(
        topBar = {
            ScreenTopBar(
                stringResource(ResourceIds.searchQuotesTitle),
                { BackNavigationIcon { trackAndNavigateBack(onBackClicked) } }
            )
        },
        containerColor = backgroundColor,
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = criteria,
                    color = AppTheme.colorScheme.text,
                    style = AppTheme.typography.body
                )
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Reads the current list inside the LazyColumn scope, and each item lambda
                    // indexes into it by position.
                    val resultsList = getResultsList(resultsState)
                    items(count = resultsList.size) {
                        val item = resultsList[it]
                        val onClick = { onQuoteClick(item.quote) }
                        // Picks add or remove from the flag the row was drawn with. updateQuote
                        // then rebuilds the row from what the managers report, so it does not
                        // simply invert the old flag.
                        val onToggleFavorite = {
                            if (item.isFavorite) removeFromFavorites(item.quote)
                            else addToFavorites(item.quote)
                            updateQuote(scope, resultsState, item.quote)
                        }
                        // Despite its name, this opens the collection picker: the remove picker if
                        // the quote is already in a collection, otherwise the add picker. The
                        // quote is stored first so that handleQuoteSelected knows which row to
                        // refresh.
                        val onShare = {
                            setQuote(selectedQuote, item.quote)
                            if (item.isInCollection) launchRemoveQuotePicker(item.quote, context, launcher)
                            else launchAddQuotePicker(item.quote, context, launcher)
                        }
                        // This is an anonymous function and not a lambda, so the plain return
                        // below leaves only this callback once an Activity is found.
                        val onOpenSource = fun() {
                            var ctx = context
                            // Unwraps the ContextWrapper chain through baseContext until an
                            // Activity appears. If the chain ends without one, error throws an
                            // IllegalStateException.
                            while (ctx is ContextWrapper) {
                                if (ctx is Activity) {
                                    IntentHelper.startShare(
                                        context = ctx,
                                        quote = item.quote,
                                        themeName = ThemeManager.selectedThemeName(),
                                        source = "Search Quotes Screen"
                                    )
                                    return
                                }
                                ctx = ctx.baseContext
                            }
                            error("No activity found")
                        }
                        // The analytics event is logged before the coroutine starts, so it is
                        // recorded even when playback is skipped.
                        val onPronounce = {
                            AnalyticsManager2.registerAction("Search Quotes Result Screen - Cell - Pronounce Button Tapped", mapOf("Quote Id" to item.quote.id))
                            scope.launch {
                                // A device volume of 0 only posts a snackbar, and neither voice
                                // nor the share handler runs.
                                if (volume == 0) {
                                    SnackbarManager.postMessage(context.getString(ResourceIds.volumeOffMessage))
                                } else {
                                    // When voice is disabled, QuoteShareHandler handles the quote
                                    // instead of the voice flow.
                                    if (VoiceManager.isVoiceEnabled()) {
                                        // collect suspends until the voice flow completes. Skipped
                                        // (fetching) raises the loading flag and every other
                                        // result lowers it; Failed also shows a toast.
                                        QuoteVoiceSource().quoteVoiceFlow(item.quote)
                                            .onEach { result ->
                                                when (result) {
                                                    VoiceState.Skipped -> setFlag(isLoadingState, true)
                                                    // Lowers the flag before posting the message, so the
                                                    // loading dialog does not stay open after a failure.
                                                    VoiceState.Failed -> {
                                                        setFlag(isLoadingState, false)
                                                        SnackbarManager.postMessage(context.getString(ResourceIds.voiceErrorMessage))
                                                    }
                                                    else -> setFlag(isLoadingState, false)
                                                }
                                            }
                                            .collect()
                                    } else QuoteShareHandler().handle(item.quote)
                                }
                            }
                        }
                        // The parameter names do not match the callbacks: onLike receives the
                        // collection picker action, and onShare receives the share intent that
                        // walks up to an Activity.
                        quoteTable(
                            tabType = TabType.Search,
                            quoteState = item,
                            onClick = onClick,
                            onToggleFavorite = onToggleFavorite,
                            onLike = onShare,
                            onShare = onOpenSource,
                            onPronounce = onPronounce
                        )
                    }
                }
            }
        }
    )
    // Registers the system back handling for this screen under the same name used for analytics.
    BackHandlerTracker("Search Quotes Screen", onBackClicked)
    // The dialog's dismiss callback is noOp, so only the voice flow lowering the flag can close
    // it.
    if (isLoading(isLoadingState)) {
        LoadingDialog(stringResource(ResourceIds.loadingMessage), ::noOp)
    }
}

private fun isLoading(state: MutableState<Boolean>): Boolean = state.value
/**
 * Refreshes the row of the stored quote, if there is one, and then clears the selection so that a
 * later result cannot refresh a stale quote.
 */
private fun handleQuoteSelected(selected: MutableState<UserQuote?>, scope: CoroutineScope, results: State<SnapshotStateList<QuoteState>>, result: ActivityResult) {
    val quote = getQuote(selected)
    quote?.let { updateQuote(scope, results, it) }
    setQuote(selected, null)
}

private fun noOp() {}
private fun createResultsState(): MutableState<UserQuote?> = mutableStateOf(null)
private fun getQuote(state: MutableState<UserQuote?>) = state.value
private fun setQuote(state: MutableState<UserQuote?>, quote: UserQuote?) { state.value = quote }
private fun setFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun getResultsList(state: State<SnapshotStateList<QuoteState>>) = state.value
/**
 * Records the back-button analytics event before handing control to the caller's navigation.
 */
private fun trackAndNavigateBack(onBack: () -> Unit) { AnalyticsManager2.trackBackButton("Search Quotes Screen"); onBack() }

/**
 * Runs on the composition's scope on Dispatchers.Default. It finds the first entry with the same
 * quote id and replaces it with a QuoteState rebuilt from FavoriteQuoteManager and
 * CollectionsManager. For example, favoriting the quote at index 3 replaces list[3] with
 * isFavorite recomputed. A quote that is no longer in the list (index -1) leaves the list
 * unchanged.
 */
private fun updateQuote(scope: CoroutineScope, results: State<SnapshotStateList<QuoteState>>, quote: UserQuote) {
    scope.launch {
        withContext(Dispatchers.Default) {
            val list = getResultsList(results)
            val index = list.indexOfFirst { it.quote.id == quote.id }
            if (index != -1) {
                list[index] = QuoteState(
                    quote = quote,
                    isFavorite = FavoriteQuoteManager.isFavorite(quote),
                    isInCollection = CollectionsManager.containsQuote(quote)
                )
            }
        }
    }
}

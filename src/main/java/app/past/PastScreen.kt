/*
 * Shows a history list of quotes from a PastQuotesViewModel and turns each quote action into a
 * premium prompt, an activity launch, a collection save, a share or voice playback. PastScreen
 * collects the view model state with lifecycle awareness and holds the local loading flag,
 * coroutine scope, snackbar host and one activity-result launcher. It passes all of these to
 * onQuoteAction. PastScreenContent only renders PastQuotesState and reports clicks through its
 * callbacks. Every activity started from this screen goes through that one launcher, and any
 * result it returns makes the view model call refreshState.
 */
package app.past

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.common.util.motivationTitleRes
import app.common.util.IntentKeys
import app.common.util.launchHorizontalSplit
import app.common.util.launchVerticalSplit
import app.content.QuoteCategory
import app.lifecycle.deviceVolumeState
import app.quotes.CollectionQuoteManager
import app.quotes.QuoteResult
import app.quotes.QuoteShareHandler
import app.resources.ResourceIds
import app.theme.AppTheme
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.IntentHelper
import com.velmerel.managers.SnackbarController
import com.velmerel.managers.PremiumActivityLauncher
import com.velmerel.managers.startAddQuote
import com.velmerel.managers.SnackbarItem
import com.velmerel.managers.ThemeManager
import com.velmerel.managers.SnackbarManager
import com.velmerel.managers.VoiceManager
import com.velmerel.managers.rememberMutableSnackbarHostState
import com.velmerel.model.UserQuote
import app.ui.tables.BackHandlerTracker
import app.ui.tables.LoadingDialog
import app.view.components.MutableSnackbarHost
import app.view.components.QuoteAction
import app.view.components.QuotesListContent
import app.ui.tables.ScreenViewedEffect
import app.ui.tables.LibraryTab
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.PrimaryButton
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.view.components.topicCheck
import com.velmerel.view.menu.more.collections.EditQuoteCollectionsActivity
import com.velmerel.view.topics.minimian.EvnoNixActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import voice.QuoteVoiceSource
import voice.VoiceState

@Composable
fun PastScreen(
    viewModel: PastQuotesViewModel,
    onBackClicked: () -> Unit,
    onQuoteClick: () -> Unit
) {
    val context = LocalContext.current
    // The State object is kept as well as its value. onQuoteAction runs later, from click
    // handlers, and reads stateFlow.value at that moment, so it sees the current isPremium rather
    // than the snapshot from this composition.
    val stateFlow = viewModel.state.collectAsStateWithLifecycle()
    val state = stateFlow.value
    // Controls the loading dialog below. Within this screen, only the voice branch of
    // onQuoteAction changes it.
    val isLoading = remember { mutableStateOf(false) }
    // Read during composition and passed on as a plain Int. The voice branch treats 0 as "no
    // sound" and shows a message instead of playing.
    val deviceVolume = deviceVolumeState()
    val scope = rememberCoroutineScope()
    val snackbarHostState = rememberMutableSnackbarHostState()

    // Shared by premium, detail and collection launches. The returned code and data are ignored,
    // so any return from those activities just triggers refreshState.
    val launcher = rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult(), onResult = {
        viewModel.refreshState()
    })
    ScreenViewedEffect("History Screen - Viewed")
    PastScreenContent(
        snackbarHostState = snackbarHostState,
        state = state,
        onClose = onBackClicked,
        onPremium = {
            openPremium(launcher, context)
        },
        onFollowClick = viewModel::toggleFollowed,
        onQuoteAction = {
            onQuoteAction(context, launcher, scope, viewModel, stateFlow, snackbarHostState,
                deviceVolume, isLoading, it)
        }
    )
    BackHandlerTracker("History Screen",
        onBackClicked
    )
    // The dialog stays up for as long as isLoading is true. Its trailing lambda does nothing, so
    // only onQuoteAction setting the flag back to false removes it.
    if (isLoading.value) {
        LoadingDialog(message = stringResource(id = ResourceIds.loadingText)) {

        }
    }
}

/**
 * Renders the top bar, the snackbar host and one of two fading bodies from the given state. It
 * keeps no state of its own, so every user input leaves through the callbacks.
 */
@Composable
fun PastScreenContent(
    snackbarHostState: SnackbarController,
    state: PastQuotesState,
    onClose: () -> Unit,
    onPremium: () -> Unit,
    onFollowClick: () -> Unit,
    onQuoteAction: (QuoteAction) -> Unit
) {
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(id = ResourceIds.historyTitle),
                navigationIcon = {
                    BackNavigationIcon(
                        onClick = {
                            AnalyticsManager2.trackScreen("History Screen")
                            onClose()
                        }
                    )
                },
                actions = {
                    Row {
                        // The follow toggle appears only when the list has at least one quote.
                        if (state.quotes.isNotEmpty()) {
                            topicCheck(
                                checked = state.isFollowed,
                                modifier = Modifier
                                    .padding(end = 16.dp)
                                    .clip(shape = AppTheme.shapes.medium)
                                    .align(Alignment.CenterVertically)
                                    .clickable {
                                        // Follow is a premium feature. For example, with isPremium
                                        // false a tap opens the premium screen and isFollowed is
                                        // left unchanged.
                                        if (!state.isPremium) {
                                            onPremium()
                                        } else {
                                            onFollowClick()
                                        }
                                    }
                            )
                        }
                    }
                }
            )
        },
        snackbarHost = {
            MutableSnackbarHost(hostState = snackbarHostState)
        },
        containerColor = AppTheme.colorScheme.background,
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(paddingValues)
                .padding(16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Once loading finishes, exactly one body is visible: an empty list shows the static
            // placeholder, and a non-empty list shows the quotes. While isLoading is true, both
            // are hidden and the box stays blank.
            AnimatedVisibility(
                visible = !state.isLoading && state.quotes.isEmpty(),
                enter = fadeIn(),
                content = PastScreenComposables.lambda
            )
            AnimatedVisibility(
                visible = !state.isLoading && state.quotes.isNotEmpty(),
                enter = fadeIn()
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // weight(1f) lets the list take the height left in the column, so the premium
                    // button below stays on screen.
                    QuotesListContent(
                        state.quotes,
                        LibraryTab.History,
                        modifier = Modifier.weight(1f),
                        onQuoteAction = onQuoteAction
                    )
                    // The button label formats premiumButtonFormat with the motivation title
                    // string. It uses the same onPremium callback as the follow toggle.
                    if (!state.isPremium) {
                        PrimaryButton(
                            text = stringResource(
                                id = ResourceIds.premiumButtonFormat,
                                stringResource(id = motivationTitleRes(true))
                            ),
                            modifier = Modifier
                                .fillMaxWidth(),
                            onClick = onPremium
                        )
                    }
                }
            }
        }

    }
}

/**
 * Logs the tap, then opens the premium intent tagged with origin "History" through the shared
 * launcher, so coming back refreshes the state.
 */
private fun openPremium(launcher: ManagedActivityResultLauncher<Intent, ActivityResult>, context: Context) {
    AnalyticsManager2.trackEvent("History Screen - Premium Button Tapped")
    launcher.launchVerticalSplit(context,
        PremiumActivityLauncher.getPremiumIntent(context).putExtra(IntentKeys.origin, "History")
    )
}

/**
 * Handles one QuoteAction from the list. Coroutines here run in PastScreen's remembered scope and
 * are cancelled when PastScreen leaves composition. Inside those coroutines, the view model and
 * snackbar are updated only after the awaited call returns.
 */
private fun onQuoteAction(
    context: Context,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    scope: CoroutineScope,
    viewModel: PastQuotesViewModel,
    stateFlow: State<PastQuotesState>,
    snackbarHostState: SnackbarController,
    deviceVolume: Int,
    isLoading: MutableState<Boolean>,
    action: QuoteAction) {
    when (action) {
        is QuoteAction.LikeAction -> {
            // Premium is checked at tap time. Non-premium users get the premium screen, and
            // premium users open EvnoNixActivity through the same launcher.
            if (!stateFlow.value.isPremium) {
                openPremium(launcher, context)
            } else {
                // EvnoNixActivity receives both the past-quotes category and the tapped quote.
                val category = CategoryManager.getCategoryById(QuoteCategory.PastQuotes.slug, context)
                val intent =
                    android.content.Intent(context, EvnoNixActivity::class.java)
                        .putExtra(IntentKeys.extraCategoryKey, category)
                        .putExtra(IntentKeys.extraQuote, action.quote.quote)
                launcher.launchHorizontalSplit(context, intent)
            }
        }
        is QuoteAction.ShareAction -> {
            // Both branches call saveQuote with the same quote. What follows depends on whether
            // the quote was already in a collection and on which QuoteResult comes back. Results
            // not matched in a branch are ignored.
            if (action.quote.isInCollection) {
                scope.launch {
                    val collectionQuoteManager = CollectionQuoteManager()
                    val quoteResult = collectionQuoteManager.saveQuote(action.quote.quote)

                    when (quoteResult) {
                        is QuoteResult.SingleCollection -> {
                            // A quote that was in a single collection is marked not favorite
                            // locally, without reloading the list.
                            viewModel.updateQuoteFavorite(action.quote.quote.id, false)
                        }
                        is QuoteResult.MultipleCollections -> {
                            // With several collections, the user picks in the collection editor.
                            // The list updates through refreshState when the editor returns.
                            openQuoteCollections(launcher, context, action.quote.quote)
                        }
                        else -> {}
                    }
                }
            } else {
                scope.launch {
                    val collectionQuoteManager = CollectionQuoteManager()
                    val quoteResult = collectionQuoteManager.saveQuote(action.quote.quote)
                    when (quoteResult) {
                        is QuoteResult.Added -> {
                            // The local favorite flag is set before the snackbar. The snackbar
                            // names the target collection, and its change action opens the
                            // collection editor for this quote.
                            viewModel.updateQuoteFavorite(action.quote.quote.id, true)
                            snackbarHostState.showSnackbar(
                                SnackbarItem.CollectionItem(collectionName = quoteResult.collection.title(context), onChangeClick = {
                                    openQuoteCollections(launcher, context, action.quote.quote)
                                })
                            )
                        }
                        is QuoteResult.MultipleCollections -> {
                            // Several collections to choose from: the add-quote flow starts
                            // through the shared launcher.
                            startAddQuote(
                                quoteAdd = action.quote.quote,
                                context = context,
                                activityResultLauncher = launcher
                            )
                        }
                        is QuoteResult.NoCollections -> {
                            // No collection exists yet, so the collection editor opens for this
                            // quote.
                            openQuoteCollections(launcher, context, action.quote.quote)
                        }
                        else -> {}
                    }
                }
            }
        }
        is QuoteAction.CopyAction -> {
            // Toggles the favorite flag through the view model directly, with no premium check and
            // no coroutine.
            viewModel.toggleFavorite(action.quote.quote)
        }
        is QuoteAction.ReportAction -> {
            // LocalContext may be a wrapper around the Activity, and startShare needs an Activity
            // as origin. So the loop unwraps baseContext layers until it finds one. The return
            // exits onQuoteAction as a whole. If the chain ends without an Activity, the
            // IllegalStateException propagates out of the click handler.
            var ctx = context
            while (ctx is ContextWrapper) {
                if (ctx is Activity) {
                    IntentHelper.startShare(
                        origin = ctx,
                        quote = action.quote.quote,
                        theme = ThemeManager.selectedThemeName(),
                        shareOrigin = "History Screen"
                    )
                    return
                }
                ctx = ctx.baseContext
            }
            throw IllegalStateException("No activity found")
        }
        is QuoteAction.EditAction -> {
            // Logged before the coroutine starts, so the tap is recorded even when the volume is 0
            // and nothing plays.
            AnalyticsManager2.registerAction(
                action = "History Screen - Cell - Pronounce Button Tapped",
                params = mapOf(
                    "Quote Id" to action.quote.quote.id
                )
            )
            scope.launch {
                // Volume is checked first. If it is 0, a message is posted and neither voice nor
                // share runs. Otherwise the offline voice setting decides between collecting the
                // voice flow and calling shareQuote.
                if (deviceVolume == 0) {
                    SnackbarManager.postMessage(context.getString(ResourceIds.volumeOffMessage))
                } else if (VoiceManager.isOfflineVoiceEnabled()) {
                    // The flow is collected until it completes. Skipped (fetching) shows the dialog,
                    // Failed hides it and shows a toast, and any other status just hides it.
                    QuoteVoiceSource()
                        .quoteVoiceFlow(action.quote.quote)
                        .onEach { status ->
                            when (status) {
                                VoiceState.Skipped -> isLoading.value = true
                                VoiceState.Failed -> {
                                    isLoading.value = false
                                    // On failure, the dialog is hidden before the error message is
                                    // posted, so a failed fetch never leaves the loading dialog
                                    // stuck.
                                    SnackbarManager.postMessage(context.getString(ResourceIds.voiceErrorMessage))
                                }
                                else -> {
                                    isLoading.value = false
                                }
                            }
                        }
                        .collect()
                } else {
                    // Used when offline voice is disabled. This path never touches isLoading, so
                    // no loading dialog is shown.
                    QuoteShareHandler().shareQuote(action.quote.quote)
                }
            }
        }
        is QuoteAction.DeleteAction -> {
            // No implementation is available
        }
    }
}

/**
 * Passes the quote under the literal key "quote" rather than an IntentKeys constant, so
 * EditQuoteCollectionsActivity must read that exact key. Launching through the shared launcher
 * makes the screen refresh when the editor closes.
 */
private fun openQuoteCollections(launcher: ManagedActivityResultLauncher<Intent, ActivityResult>, context: Context, quote: UserQuote) {
    val intent = Intent(context, EditQuoteCollectionsActivity::class.java)
        .putExtra("quote", quote)
    launcher.launchVerticalSplit(context, intent)
}

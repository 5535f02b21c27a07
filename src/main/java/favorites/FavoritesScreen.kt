/*
 * Builds the Favorites screen in Compose. FavoritesScreen connects a FavoritesViewModel's state
 * flow and the user's actions to their side effects, while FavoritesScreenContent draws that state
 * and reports user events back through callbacks. One when-block routes the quote table's actions:
 * it opens a quote in another activity, toggles a favourite, selects, shares or speaks it. Flags
 * for the voice loading dialog and the sort dialog live in remembered state, so they survive
 * recomposition but are reset once the screen leaves composition. Choosing a sort option closes
 * the dialog before the option index reaches the view model.
 */
package favorites

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.R
import app.content.QuoteCategory
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.Analytics
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.IntentHelper
import com.velmerel.managers.ThemeManager
import com.velmerel.managers.SnackbarController
import com.velmerel.managers.ToastManager
import com.velmerel.managers.VoiceManager
import com.velmerel.managers.rememberMutableSnackbarHostState
import com.velmerel.view.topics.minimian.EvnoNixActivity
import app.view.components.MutableSnackbarHost as AppSnackbarHost
import app.ui.tables.BackHandlerTracker
import com.velmerel.view.components.FollowButton
import app.ui.tables.LoadingDialog
import components.QuoteTable
import components.QuoteTableAction
import components.QuoteTableStyle
import app.ui.tables.SearchMode as ScreenMode
import com.velmerel.view.components.ScreenTopBar
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.ActionNavigationIcon
import com.velmerel.view.components.BackNavigationIcon
import app.view.components.emptyState
import com.velmerel.view.components.Search
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.util.IntentExtras.EXTRA_CATEGORY
import app.util.IntentExtras.EXTRA_QUOTE
import app.common.util.motivationTitleRes
import app.common.util.launchHorizontalSplit
import app.theme.AppTheme
import app.lifecycle.deviceVolumeState as rememberSpeechAvailability
import voice.QuotePronouncer
import app.quotes.QuoteFavoriteToggler
import voice.QuoteVoiceSource
import voice.VoiceState

@Composable
fun FavoritesScreen(
    viewModel: FavoritesViewModel = viewModel(),
    onBackClicked: () -> Unit,
    onQuoteClicked: () -> Unit
) {
    val context = LocalContext.current
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED. Reading
    // .value here means every new state object recomposes the whole screen and is handed to
    // FavoritesScreenContent.
    val screenState = viewModel.getUiStateFlow().collectAsStateWithLifecycle().value
    // Drives the LoadingDialog further down. Only the voice playback flow in the Pronounce branch
    // sets or clears it.
    val isSpeechLoading = remember { mutableStateOf(false) }
    val speechAvailability = rememberSpeechAvailability()
    // Despite its name, this flag shows ActionsDialog, the sort options dialog, not a bottom
    // sheet.
    val isBottomSheetVisible = remember { mutableStateOf(false) }
    val scope: CoroutineScope = rememberCoroutineScope()
    val hostState = rememberMutableSnackbarHostState()
    // The callback ignores the result code, so refreshFavoriteState runs whenever the launched
    // activity returns. Favourite changes made there then show up in this list.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { viewModel.refreshFavoriteState() }

    ScreenViewedEffect(
        action = "Favorites Screen - Viewed"
    )

    // Every quote table event passes through the onQuoteTableAction lambda below. Sort, search and
    // follow events go straight to the view model or to local state.
    FavoritesScreenContent(
        onClose = onBackClicked,
        onSortClicked = { isBottomSheetVisible.value = true },
        onCriteriaChanged = { viewModel.search(it) },
        onFollowClick = { viewModel.toggleFollowed() },
        onQuoteTableAction = {
            when (it) {
                is QuoteTableAction.Open -> {
                    // The Favorites category travels with the quote, so EvnoNixActivity opens on
                    // that quote inside Favorites.
                    val category = CategoryManager.getCategoryById(
                        QuoteCategory.Favorites.slug,
                        context
                    )
                    val intent = Intent(
                        context,
                        EvnoNixActivity::class.java
                    ).apply {
                        putExtra(
                            EXTRA_CATEGORY,
                            category
                        )
                        putExtra(
                            EXTRA_QUOTE,
                            it.item.quote
                        )
                    }
                    launcher.launchHorizontalSplit(context, intent)
                }

                is QuoteTableAction.Favorite -> {
                    // The heart toggles the favourite. Only the row's flag is patched here; the
                    // quote stays listed until the next refresh.
                    scope.launch {
                        viewModel.updateQuoteFavorite(
                            it.item.quote.id,
                            QuoteFavoriteToggler().toggleFavorite(it.item.quote)
                        )
                    }
                }

                is QuoteTableAction.Select -> {
                    // Hands the whole row item to the view model, not just the quote.
                    viewModel.onQuoteChanged(it.item)
                }

                is QuoteTableAction.Share -> {
                    // LocalContext may be a wrapper around the activity. The loop walks
                    // baseContext until it reaches an Activity, starts the share from it and
                    // returns. If the chain runs out without finding one, the action throws
                    // instead of sharing.
                    var ctx = context
                    while (ctx is ContextWrapper) {
                        if (ctx is Activity) {
                            IntentHelper.startShare(
                                ctx,
                                it.item.quote,
                                ThemeManager.selectedThemeName(),
                                "Favorites Screen"
                            )
                            // This label returns from the action lambda only; the composable and
                            // the loop stop for this tap alone.
                            return@FavoritesScreenContent
                        }
                        ctx = ctx.baseContext
                    }
                    throw IllegalStateException("No activity found")
                }

                is QuoteTableAction.Pronounce -> {
                    // The event is tracked before availability is checked, so taps are counted
                    // even when nothing ends up playing.
                    AnalyticsManager.trackEvent(
                        "Favorites Screen - Cell - Pronounce Button Tapped",
                        mapOf("Quote Id" to it.item.quote.id)
                    )
                    // The scope comes from rememberCoroutineScope, so playback collection is
                    // cancelled when FavoritesScreen leaves composition.
                    scope.launch {
                        // The check reads the value from the latest composition on each tap. When
                        // it is 0, only a toast appears and neither voice path runs.
                        if (speechAvailability == 0) {
                            ToastManager.showMessage(context.getString(R.string.voice_not_available))
                        } else if (VoiceManager.isVoiceEnabled()) {
                            // collect() suspends until the playback flow ends, and the composition
                            // scope cancels it when the screen leaves. Skipped (fetching) raises the dialog,
                            // while Failed and every other state lower it, so the flag never stays
                            // set after playback moves on.
                            QuoteVoiceSource().quoteVoiceFlow(it.item.quote)
                                .onEach { playbackState ->
                                    when (playbackState) {
                                        VoiceState.Skipped -> {
                                            isSpeechLoading.value = true
                                        }
                                        VoiceState.Failed -> {
                                            isSpeechLoading.value = false
                                            ToastManager.showMessage(context.getString(R.string.voice_error))
                                        }
                                        else -> {
                                            isSpeechLoading.value = false
                                        }
                                    }
                                }
                                .collect()
                        } else {
                            // Used when the voice setting is off. This path never touches
                            // isSpeechLoading, so no loading dialog appears.
                            QuotePronouncer()
                                .pronounceQuote(it.item.quote)
                        }
                    }
                }

                else -> {}
            }
        },
        hostState = hostState,
        state = screenState
    )

    // onDismissRequest is empty, so back presses and outside taps do not close the dialog. It goes
    // away only when a playback state clears the flag.
    if (isSpeechLoading.value) {
        LoadingDialog(
            message = stringResource(R.string.loading_voice),
            onDismissRequest = {}
        )
    }

    if (isBottomSheetVisible.value) {
        // Both dismissing and choosing clear the flag. On a choice, the flag is cleared before
        // onSortChanged receives the option index.
        ActionsDialog(
            onDismiss = { isBottomSheetVisible.value = false },
            onAction = {
                isBottomSheetVisible.value = false
                viewModel.onSortChanged(it)
            }
        )
    }

    // Uses the same callback as the top bar's back icon, so system back and the icon leave the
    // screen the same way.
    BackHandlerTracker(
        screenName = "Favorites Screen",
        onBack = onBackClicked
    )
}

@Composable
fun FavoritesScreenContent(
    hostState: SnackbarController,
    state: FavoritesState,
    onClose: () -> Unit,
    onSortClicked: () -> Unit,
    onCriteriaChanged: (String) -> Unit,
    onFollowClick: () -> Unit,
    onQuoteTableAction: (QuoteTableAction) -> Unit
) {
    val focusManager = LocalFocusManager.current

    // Estado para controlar qué contenido mostrar
    val contentState = remember(state) {
        // The branch order decides ties. In Default mode, isLoading wins, so the spinner shows
        // even when quotes is empty. In Search mode the spinner never shows: Search with no quotes
        // gives emptySearch, and Search with three quotes gives favorites. remember(state)
        // recomputes the key whenever a state unequal to the previous one arrives.
        when {
            state.screenState == ScreenMode.Default && state.isLoading -> "loading"
            state.screenState == ScreenMode.Default && state.quotes.isEmpty() -> "empty"
            state.screenState == ScreenMode.Search && state.quotes.isEmpty() -> "emptySearch"
            else -> "favorites"
        }
    }

    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(R.string.favorites),
                navigationIcon = {
                    BackNavigationIcon(
                        onClick = {
                            Analytics.trackScreenClosed("Favorites Screen")
                            onClose()
                        }
                    )
                },
                actions = {
                    Row {
                        // The sort icon needs at least two quotes, so one quote shows only the
                        // follow button and an empty list shows neither.
                        if (state.quotes.size > 1) {
                            ActionNavigationIcon(
                                icon = R.drawable.ic_sort,
                                onClick = onSortClicked
                            )
                        }
                        if (state.quotes.isNotEmpty()) {
                            FollowButton(
                                isFollowed = state.isFollowed,
                                modifier = Modifier
                                    .padding(end = 16.dp)
                                    .clip(AppTheme.shapes.button)
                                    .align(Alignment.CenterVertically)
                                    .clickable(onClick = {
                                        onFollowClick()
                                    })
                            )
                        }
                    }
                },
                bottomContent = {
                    if (listOf("favorites", "emptySearch").contains(contentState)) {
                        // The field is shown only for the favorites and emptySearch keys. A search
                        // that finds nothing keeps its field so the text can be edited, while the
                        // loading and empty Default states hide it. onSearch just clears focus;
                        // the filtering itself is driven by onTextChange as the text changes.
                        Search(
                            value = state.criteria,
                            onTextChange = onCriteriaChanged,
                            onSearch = {
                                focusManager.clearFocus()
                            },
                            modifier = Modifier.padding(
                                horizontal = 16.dp
                            )
                        )
                    }
                }
            )
        },
        snackbarHost = {
            AppSnackbarHost(hostState)
        },
        containerColor = AppTheme.colors.background
    ) { paddingValues ->
        Crossfade(
            targetState = contentState,
            modifier = Modifier
                .padding(paddingValues)
                .padding(16.dp),
            label = "favorites_crossfade"
        ) { target ->
            when (target) {
                "loading" -> {
                    // The spinner sits at the top centre of the padded area rather than in the
                    // middle of the screen.
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.TopCenter
                    ) {
                        CircularProgressIndicator(color = AppTheme.colors.accent)
                    }
                }

                "empty" -> {
                    // Both empty states share the same subtitle built from
                    // motivationTitleRes(true). Only the title and the image tell the empty list
                    // apart from an empty search.
                    emptyState(
                        message = stringResource(R.string.favorites_empty_title),
                        subtitle = stringResource(
                            R.string.favorites_empty_subtitle,
                            stringResource(motivationTitleRes(true))
                        ),
                        iconRes = R.drawable.img_empty_favorites
                    )
                }

                "emptySearch" -> {
                    emptyState(
                        message = stringResource(R.string.no_results),
                        subtitle = stringResource(
                            R.string.favorites_empty_subtitle,
                            stringResource(motivationTitleRes(true))
                        ),
                        iconRes = R.drawable.img_empty_search
                    )
                }

                else -> {
                    // Row taps come back up through quoteTableAction into the when-block in
                    // FavoritesScreen; this function handles none of them itself.
                    QuoteTable(
                        quotes = state.quotes,
                        style = QuoteTableStyle.Favorites,
                        modifier = Modifier.fillMaxSize(),
                        quoteTableAction = onQuoteTableAction
                    )
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ActionsDialog(
    onDismiss: () -> Unit,
    onAction: (Int) -> Unit,
) {
    // The background modifier paints the dialog's fill and shape, since BasicAlertDialog takes
    // only the content given to it.
    BasicAlertDialog(
        onDismissRequest = onDismiss,
        modifier = Modifier.background(
            AppTheme.colors.background,
            AppTheme.shapes.dialog
        )
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The indices 0, 1 and 2 follow the order of sort option strings 1, 2 and 3.
            // FavoritesScreen passes the tapped index to onSortChanged unchanged.
            TextButton(onClick = { onAction(0) }) {
                Text(text = stringResource(R.string.favorites_sort_option_1))
            }
            TextButton(onClick = { onAction(1) }) {
                Text(text = stringResource(R.string.favorites_sort_option_2))
            }
            TextButton(onClick = { onAction(2) }) {
                Text(text = stringResource(R.string.favorites_sort_option_3))
            }
        }
    }
}

/*
 * Shows a view model's theme mixes in a two-column grid and turns the model's one-shot UI actions
 * into navigation, theme downloads or a premium screen launch. A click on a mix goes back to the
 * view model together with the tile's window bounds. The model answers by putting a new action in
 * its state, which the launched effect takes and dispatches. Downloads run through a remembered
 * loader whose loading and ready flags drive a progress dialog and a confirmation dialog, and the
 * loader's result goes back to the view model.
 */
package theme.playlist

import com.velmerel.view.components.ScreenTopBar
import com.velmerel.view.components.CloseNavigationIcon
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.geometry.Rect as ClickedRect
import app.common.util.IntentKeys
import app.common.util.launchVerticalSplit
import app.resources.R
import app.theme.AppTheme
import app.themes.ThemeEvent
import app.themes.ThemeMix
import app.themes.preview.ThemeMixItem
import app.ui.tables.BackHandlerTracker
import app.ui.tables.DoubleButtonMessageDialog
import app.ui.tables.LoadingDialog
import app.ui.tables.ScreenViewedEffect
import app.view.components.rememberDownloadState
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.PremiumActivityLauncher
import theme.ThemeSelection

/**
 * Stateful wrapper around the stateless content: it collects state, reacts to actions and shows
 * the dialogs. onMixSelected receives the selection the model produces, not raw tile clicks.
 */
@Composable
internal fun ThemePlaylistScreen(
    viewModel: ThemePlaylistViewModel,
    onMixSelected: (ThemeSelection) -> Unit,
    onClose: () -> Unit,
) {
    val context = LocalContext.current
    val uiState by viewModel.uiStateFlow.collectAsState()
    val loaderState = rememberDownloadState()
    ScreenViewedEffect(
        action = AnalyticsManager.ThemeMixEvents.themeMixViewed,
    )

    // The result callback is empty, so whatever the premium screen returns is ignored.
    val premiumLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    // Keyed on the action object, so the effect restarts only when a different action arrives, not
    // on every recomposition. A null action matches no branch and falls into else.
    LaunchedEffect(uiState.uiAction) {
        val action = uiState.uiAction?.consume()
        when (action) {

            is ThemeEvent.ThemeSelectionEvent -> {
                onMixSelected(action.themeSelection)
            }

            is ThemeEvent.ThemesSelectedEvent -> loaderState.loadThemes(
                action.themes.toTypedArray(),
                onComplete = viewModel::onDownloadResult,
            )

            is ThemeEvent.PremiumSourceClickEvent -> {
                // The premium intent carries the origin, sub-origin and element id taken from the
                // event's premium source.
                val premiumIntent = PremiumActivityLauncher.getPremiumIntent(context)
                premiumIntent.putExtra(IntentKeys.origin, action.premiumSource.origin)
                premiumIntent.putExtra(IntentKeys.extraSuborigin, action.premiumSource.subOrigin)
                premiumIntent.putExtra(IntentKeys.extraTheme, action.premiumSource.elementId)
                // Unwrap context wrappers until the hosting activity is found
                var activityContext: Context = context
                // Walks baseContext links until an Activity appears. Activity is itself a
                // ContextWrapper, so the wrapper check never rejects it. For example, a theme
                // wrapper around the activity is resolved in one step. A chain that ends at a
                // context which is not a wrapper throws.
                while (true) {
                    if (activityContext !is ContextWrapper) {
                        throw IllegalStateException("No activity found")
                    }
                    if (activityContext is Activity) {
                        premiumLauncher.launchVerticalSplit(activityContext, premiumIntent)
                        break
                    }
                    activityContext = activityContext.baseContext
                }
            }

            else -> {
                // No Action
            }
        }
    }

    // Tile clicks go to the view model with the tile bounds, not straight to onMixSelected.
    ThemesPlaylistContent(
        state = uiState,
        onClose = onClose,
        onMixSelected = viewModel::onThemeMixClicked
    )

    if (loaderState.loading) {
        LoadingDialog(stringResource(R.string.wait_loading_themes))
    }

    // Both the confirm button and dismissal clear the ready flag, which hides this dialog again.
    if (loaderState.ready) {
        DoubleButtonMessageDialog(
            title = stringResource(R.string.dialog_title_theme_mix_ready),
            message = stringResource(R.string.dialog_message_theme_mix_ready),
            confirmButton = stringResource(R.string.dialog_action_theme_mix_confirm) to loaderState::clearReady,
            onDismiss = loaderState::clearReady,
        )
    }
}

/**
 * Stateless grid: it only renders the given state and reports clicks and close.
 */
@Composable
internal fun ThemesPlaylistContent(
    state: ThemePlaylistState,
    onClose: () -> Unit,
    onMixSelected: (mixSelected: ThemeMixItem, position: ClickedRect) -> Unit,
) {
    val mixes = state.mixes
    // Sticky mixes always come before standard ones: each group is taken separately and only
    // then joined.
    val stickyAndStandardThemeMixes = remember(mixes) {
        val stickyMixes = mixes.filter { it.sticky }
        val standardMixes = mixes.filterNot { it.sticky }
        stickyMixes + standardMixes
    }
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(id = R.string.theme_mix_title_themes),
                navigationIcon = {
                    CloseNavigationIcon(
                        onClick = {
                            AnalyticsManager2.trackScreen("Theme Mix screen")
                            onClose()
                        }
                    )
                },
            )
        },
        containerColor = AppTheme.colorScheme.screenBackground,
        content = { innerPadding ->
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier
                    .padding(innerPadding),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // With a null key, items are identified by position, so a tile's remembered bounds
                // belong to its index and not to a particular mix.
                items(
                    count = stickyAndStandardThemeMixes.size,
                    key = null,
                    contentType = { null }
                ) { index ->
                    val themeMix = stickyAndStandardThemeMixes[index]
                    // Holds ClickedRect.Zero until the first layout pass, so a click before
                    // then reports an empty rect.
                    val position = remember {
                        mutableStateOf(ClickedRect.Zero)
                    }
                    val isSelected = themeMix.isSelected
                    val modifier = Modifier
                        .onGloballyPositioned {
                            position.value = it.boundsInWindow()
                        }
                    // Reads the bounds when the click happens, not when the lambda is created.
                    val onClick: () -> Unit = {
                        onMixSelected(themeMix, position.value)
                    }
                    ThemeMix(
                        modifier = modifier,
                        item = themeMix,
                        isSelected = isSelected,
                        onClick = onClick,
                        context = null,
                    )
                }
            }
            BackHandlerTracker(
                screenName = "Theme Mix",
                onBack = onClose
            )
        }
    )
}

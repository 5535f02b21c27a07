/*
 * Shows the theme mixes in a two-column grid and reacts to one-shot events that the view model
 * places in its state. ThemePlaylistScreen collects the view model state and passes it to
 * ThemesPlaylistContent. Each event becomes a selection callback, a theme download or a share
 * intent. Grid taps send the tapped cell's window bounds to the view model through selectMixAt.
 * The download state shows a loading dialog while it works and a message dialog when it is
 * visible.
 */
package app.themes.playlist

import android.app.Activity
import android.content.ContextWrapper
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.StringIds
import app.themes.mix.ThemeMixItem
import app.themes2.ThemeEvent
import app.themes2.ThemeMix
import app.ui.tables.BackHandlerTracker
import app.ui.tables.DoubleButtonMessageDialog
import app.ui.tables.LoadingDialog
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.CloseNavigationIcon
import app.view.components.rememberDownloadState
import com.velmerel.view.components.ScreenTopBar
import app.util.AppInstallChecker
import app.util.IntentExtras
import com.velmerel.managers.Analytics
import com.velmerel.managers.IntentFactory
import com.velmerel.model.themes.ThemeItem
import ui.theme.AppTheme

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ThemePlaylistScreen(
    viewModel: ThemePlaylistViewModel,
    onMixSelected: (ThemeItem) -> Unit,
    onClose: () -> Unit
) {
    val context = LocalContext.current
    // collectAsState recomposes this screen each time the view model emits a new state.
    val state = viewModel.uiState().collectAsState()
    val downloader = rememberDownloadState()

    ScreenViewedEffect(Analytics.ThemeMixEvents.instance.getThemeMixViewed())

    // AppInstallChecker.launchIntent needs this launcher, and the result it returns is ignored.
    val resultLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        //DO NOTHING
    }

    // The effect is keyed on the event object, so it runs again only when a different event
    // appears in state, not on every recomposition. A null event or an unlisted event type falls
    // through to else and does nothing.
    LaunchedEffect(state.value.event()) {
        when (val event = state.value.event()?.content()) {
            is ThemeEvent.Selected -> {
                onMixSelected(event.theme())
            }
            is ThemeEvent.Download -> {
                // All themes from the event are spread as varargs into one download call, and
                // ThemeMixSelectionHandler receives the download outcome together with the view
                // model.
                downloader.downloadThemes(
                    themes = *event.themes().toTypedArray(),
                    callback = ThemeMixSelectionHandler(viewModel)
                )
            }
            is ThemeEvent.Share -> {
                val intent = IntentFactory.createShareIntent(context).apply {
                    putExtra(IntentExtras.MIX_NAME, event.mix().name())
                    putExtra(IntentExtras.MIX_DESCRIPTION, event.mix().description())
                    putExtra(IntentExtras.MIX_ID, event.mix().id())
                }
                // Walk up the context wrappers until the hosting activity is found
                var currentContext = context
                // Each pass unwraps one level through baseContext. The ContextWrapper check runs
                // first, and an Activity is itself a ContextWrapper, so reaching an Activity never
                // throws. For example, with a ContextThemeWrapper around an Activity, the first
                // pass moves to baseContext and the second pass launches the share.
                while (true) {
                    if (currentContext !is ContextWrapper) {
                        throw IllegalStateException("No activity found")
                    }
                    if (currentContext is Activity) {
                        AppInstallChecker.launchIntent(
                            launcher = resultLauncher,
                            activity = currentContext,
                            shareIntent = intent
                        )
                        break
                    }
                    currentContext = currentContext.baseContext
                }
            }
            else -> Unit
        }
    }

    // Grid taps arrive as the mix plus its on-screen Rect, and both go to selectMixAt.
    ThemesPlaylistContent(
        state = state.value,
        onClose = onClose,
        onMixSelected = { mixSelected, position ->
            viewModel.selectMixAt(mixSelected, position)
        }
    )

    // Both dialogs are drawn over the content and depend only on the downloader's flags.
    if (downloader.loading) {
        LoadingDialog(message = stringResource(id = StringIds.loadingMessage))
    }

    if (downloader.ready) {
        val title = stringResource(id = StringIds.downloadDialogTitle)
        val message = stringResource(id = StringIds.downloadDialogMessage)
        // Holds the button label paired with its click action, and that action dismisses the same
        // way as tapping outside the dialog.
        val buttonA = stringResource(id = StringIds.downloadDialogButton) to { downloader.clearReady() }
        DoubleButtonMessageDialog(
            onDismiss = { downloader.clearReady() },
            title = title,
            message = message,
            buttonA = buttonA
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ThemesPlaylistContent(
    state: ThemePlaylistState,
    onClose: () -> Unit,
    onMixSelected: (ThemeMixItem, Rect) -> Unit,
) {
    // Featured mixes come first. filter keeps the original order inside each group, so [A, B*, C,
    // D*] with * marking featured becomes [B, D, A, C]. The list is rebuilt only when mixes()
    // returns a list that is not equal to the previous one.
    val themes = remember(state.mixes()) {
        state.mixes().filter { it.isFeatured() }.toList() + state.mixes().filter { !it.isFeatured() }.toList()
    }
    Scaffold(
        topBar = {
            val title = stringResource(id = StringIds.themeMixTitle)
            val colors = TopAppBarDefaults.topAppBarColors(
                containerColor = AppTheme.colorScheme.background()
            )
            ScreenTopBar(
                title = title,
                navigationItem = {
                    CloseNavigationIcon(onBackClicked = {
                        Analytics.trackScreenClosed("Theme Mix screen")
                        onClose()
                    })
                },
                colors = colors
            )
        },
        containerColor = AppTheme.colorScheme.background(),
        content = {
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.padding(it),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // No item key is given, so the state each cell remembers is tied to its grid
                // position, not to the mix itself.
                items(items = themes) { mixTheme ->
                    var positionSelected by remember {
                        mutableStateOf(Rect.Zero)
                    }
                    ThemeMix(
                        modifier = Modifier.onGloballyPositioned { positionSelected = it.boundsInWindow() },
                        theme = mixTheme,
                        isSelected = mixTheme.isSelected(),
                        onClick = { onMixSelected(mixTheme, positionSelected) },
                        price = null,
                        useSmallerDecoration = true,
                    )
                }
            }
            BackHandlerTracker(screenName = "Theme Mix", onBack = { onClose() })
        }
    )
}

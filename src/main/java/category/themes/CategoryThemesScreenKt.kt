/*
 * Shows one category section's themes as a grid and turns the view model's one-shot actions into
 * theme selection, downloads, reward-ad launches and premium purchase flows. CategoryThemesScreen
 * collects the view model state, reacts to each new state.action in a LaunchedEffect, and hands
 * the state plus click callbacks to CategoryThemesScreenContent. That composable lays out
 * SelectableThemeItem cells in a four-column grid. Each cell records its window bounds, so a click
 * reports both the theme and its rectangle back to the view model. Launcher results and download
 * results flow back through view model callbacks, and the download state also drives a loading
 * dialog and a confirmation dialog.
 */
package category.themes

import ads.RewardTarget
import ads.reward.AdsGatewayContract
import ads.reward.RewardParams
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.common.util.IntentKeys
import app.common.util.PendingIntentFlags
import app.common.util.launchVerticalSplit
import app.resources.R
import app.theme.AppTheme
import app.themes.ThemeBackgroundDetail
import app.themes.ThemeBackgroundPreview
import app.themes.ThemeEvent
import app.themes.preview.ThemeItem
import app.ui.tables.BackHandlerTracker
import com.velmerel.view.components.CloseNavigationIcon
import app.ui.tables.DoubleButtonMessageDialog
import app.ui.tables.LoadingDialog
import com.velmerel.view.components.ScreenTopBar
import app.ui.tables.ScreenViewedEffect
import app.view.components.rememberDownloadState
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.PremiumActivityLauncher
import com.velmerel.managers.SettingsManager
import com.velmerel.model.themes.ThemePreview
import themes.picker.isTransparent
import category.CategoryThemesState
import category.CategoryThemesViewModel

@Composable
fun CategoryThemesScreen(
    viewModel: CategoryThemesViewModel,
    onNavigationClick: () -> Unit,
    onThemeSelected: (Any) -> Unit,
) {
    // Collection runs only while the lifecycle is at least STARTED, so actions emitted while the
    // screen is in the background are read once it is visible again.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val themeLoader = rememberDownloadState()
    // The reward-ad contract yields a Boolean, and only a true result reports an earned reward to
    // the view model.
    val launcher = rememberLauncherForActivityResult(
        contract = AdsGatewayContract()
    ) { if (it) viewModel.onRewardEarned() }
    // A premium purchase counts only when PendingIntentFlags.isOk accepts the returned
    // ActivityResult; any other result is ignored.
    val purchaseLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (PendingIntentFlags.isOk(it)) viewModel.onPremiumPurchased()
    }

    // Logs the screen view with the category and context name as event properties.
    ScreenViewedEffect(
        "Themes Section Screen - Viewed",
        mapOf(
            "Category" to viewModel.category,
            "Context" to viewModel.contextName,
        )
    )

    // Keyed on state.action, so the effect restarts only when the action changes by equality. A
    // null action falls through to the empty else branch.
    LaunchedEffect(state.action) {
        when (val event = state.action?.event) {
            is ThemeEvent.ThemeSelectionEvent -> {
                val themeSelection = event.themeSelection
                onThemeSelected(themeSelection)
            }

            is ThemeEvent.ThemesSelectedEvent -> {
                // The download result callback forwards each outcome to onDownloadResult, and the
                // loader's loading and ready flags drive the dialogs further down.
                val themes: Array<ThemePreview> = event.themes.toTypedArray()
                // loadThemes takes the array of previews.
                themeLoader.loadThemes(themes) { result -> viewModel.onDownloadResult(result) }
            }

            is ThemeEvent.PremiumSourceClickEvent -> {
                // The premium screen intent carries the origin, sub-origin and element id of the
                // clicked source as extras.
                val intent = PremiumActivityLauncher.getOptionsPremiumIntent(context).apply {
                    putExtra(IntentKeys.origin, event.premiumSource.origin)
                    putExtra(IntentKeys.extraSuborigin, event.premiumSource.subOrigin)
                    putExtra(IntentKeys.extraTheme, event.premiumSource.elementId)
                }
                // Walks the context wrappers up to the hosting activity
                var activityContext: Context = context
                // An Activity is itself a ContextWrapper, so the Activity check has to sit inside
                // the loop. The return ends the effect right after launching, which keeps it from
                // reaching the error below.
                while (activityContext is ContextWrapper) {
                    if (activityContext is Activity) {
                        purchaseLauncher.launchVerticalSplit(activityContext, intent)
                        return@LaunchedEffect
                    }
                    activityContext = activityContext.baseContext
                }
                // This is reached only when the wrapper chain ends at a context that is not an
                // Activity, and it throws an IllegalStateException inside the effect coroutine.
                error("No activity found")
            }

            is ThemeEvent.PremiumSourceEvent -> {
                // Starts the reward-ad flow for a theme target; its Boolean result comes back
                // through the launcher callback above.
                launcher.launch(
                    RewardParams(
                        RewardTarget.Theme,
                        event.premiumSource
                    )
                )
            }

            else -> {}
        }
    }

    CategoryThemesScreenContent(
        state = state,
        onThemeClick = { theme, rect -> viewModel.onThemeClick(theme, rect) },
        onClose = onNavigationClick,
        showBack = viewModel.showBack,
    )
    // The loading dialog stays visible for as long as the download state reports loading.
    if (themeLoader.loading) LoadingDialog(stringResource(R.string.loading))
    // Once the download state reports ready, a two-button dialog appears; confirming and
    // dismissing both run the same clearReady call.
    if (themeLoader.ready) {
        val title = stringResource(R.string.themes_dialog_title)
        val message = stringResource(R.string.themes_dialog_message)
        val confirm = stringResource(R.string.themes_dialog_action)
        // Remembered against themeLoader, so both lambdas keep their identity across
        // recompositions until the loader instance changes.
        val onConfirm = remember(themeLoader) { { themeLoader.clearReady() } }
        val onDismiss = remember(themeLoader) { { themeLoader.clearReady() } }
        DoubleButtonMessageDialog(
            onDismiss = onDismiss,
            title = title,
            message = message,
            confirmButton = confirm to onConfirm
        )
    }
}

@Composable
fun CategoryThemesScreenContent(
    state: CategoryThemesState,
    onThemeClick: (ThemeItem, Rect) -> Unit,
    onClose: () -> Unit,
    showBack: Boolean = false,
) {
    // Keeps the first item for each preview id, so ids [a, b, a] become [a, b]. A null section
    // gives an empty grid, and the list is recomputed only when state.section changes.
    val items = remember(state.section) {
        (state.section?.themes ?: emptyList())
            .distinctBy { it.themePreview.id }
    }
    Scaffold(
        topBar = {
            val sectionTitle = state.section?.sectionTitle.orEmpty()
            ScreenTopBar(sectionTitle, {
                // The close tap is sent to analytics before onClose runs.
                CloseNavigationIcon(onClick = {
                    AnalyticsManager2.trackCloseButton("Themes Section Screen")
                    onClose()
                })
            })
        },
        containerColor = AppTheme.colors.background,
    ) { padding ->
        LazyVerticalGrid(
            columns = GridCells.Fixed(4),
            modifier = Modifier.padding(padding),
            contentPadding = PaddingValues(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Each cell fills its column width with a 0.6 width-to-height ratio, so a 60dp-wide
            // cell is 100dp tall. showBack is passed through as isPremiumOnly, which hides the
            // free badge.
            items(items) { item ->
                SelectableThemeItem(
                    item = item,
                    isSelected = item.isSelected,
                    isLocked = item.isLocked,
                    modifier = Modifier.fillMaxWidth().aspectRatio(0.6f),
                    onThemeClick = { position -> onThemeClick(item, position) },
                    isPremiumOnly = showBack,
                )
            }
        }
    }
    // Passes the same screen name and onClose that the close icon uses.
    BackHandlerTracker("Themes Section Screen", onClose)
}

@Composable
fun SelectableThemeItem(
    item: ThemeItem,
    isSelected: Boolean,
    isLocked: Boolean,
    modifier: Modifier = Modifier,
    onThemeClick: (Rect) -> Unit,
    isPremiumOnly: Boolean = false
) {

    // Holds the cell's last measured window bounds. It is Rect.Zero until the first layout pass,
    // so a click before positioning would report a zero rectangle.
    var rect by remember { mutableStateOf(Rect.Zero) }

    Surface(
        onClick = { onThemeClick(rect) },
        modifier = modifier
            .onGloballyPositioned {
                // Refreshed on every global repositioning, so after the grid scrolls a click
                // reports the cell's current place in the window.
                rect = it.boundsInWindow()
            },
        shape = AppTheme.shapes.themeShape,
    ) {

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // Transparent previews are drawn from the theme id; all others use the preview's
            // cover.
            if (item.themePreview.isTransparent()) {
                ThemeBackgroundDetail(
                    themeId = item.themePreview.id,
                    modifier = Modifier.fillMaxSize(),
                )
            } else {
                ThemeBackgroundPreview(
                    cover = item.themePreview.cover,
                    modifier = Modifier.fillMaxSize(),
                )
            }

            // The badge needs all four conditions at once: free availability, a non-premium user,
            // an unselected item and isPremiumOnly false. For example, a free theme seen by a
            // premium user falls into the else branch instead.
            if (item.themePreview.isAvailableForFree && !SettingsManager.isPremium() && !isSelected && !isPremiumOnly) {
                Row(
                    modifier = Modifier
                        .padding(4.dp)
                        .shadow(5.dp, AppTheme.shapes.premiumChipShape)
                        .clip(AppTheme.shapes.premiumChipShape)
                        .background(AppTheme.colors.chipBackground, AppTheme.shapes.premiumChipShape)
                        .align(Alignment.TopEnd),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.theme_badge),
                        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                        color = AppTheme.colors.onChip,
                        style = AppTheme.typography.label,
                        textAlign = TextAlign.Center
                    )
                }
            } else {
                // The lock only shows when the badge branch was skipped, so the badge and the lock
                // never appear together, and a selected item never shows a lock.
                if (isLocked && !isSelected) {

                    Icon(
                        painter = painterResource(id = R.drawable.ic_lock),
                        contentDescription = "locked",
                        modifier = Modifier.align(Alignment.TopEnd).offset((-4).dp, 4.dp),
                        tint = Color.Red
                    )
                }
            }

            // This icon uses the same TopEnd offset as the lock, but both the badge and the lock
            // require an unselected item, so neither one is drawn beside it.
            if (isSelected) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_selected),
                    contentDescription = "locked",
                    modifier = Modifier.align(Alignment.TopEnd).offset((-4).dp, 4.dp),
                    tint = Color.Magenta
                )
            }
        }
    }
}

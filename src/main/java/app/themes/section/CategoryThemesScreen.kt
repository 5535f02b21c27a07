/*
 * Shows one section's themes as a four-column grid and sends the user's actions back to a view
 * model. CategoryThemesScreen collects the view model's uiState and passes it to
 * CategoryThemesScreenContent, which removes duplicate themes by id and lays them out through
 * themesSectionBody and populateThemesGrid. Each SelectableThemeItem records its own window
 * bounds, so a tap reports the item together with its Rect. One-shot events in uiState.event are
 * handled in a LaunchedEffect: selection, download, an edit launched for a result, or the paywall.
 * A long press stores the item in local state, which shows a sheet until one of the sheet's
 * callbacks clears it; download state drives the loading and result dialogs.
 */
package app.themes.section

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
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
import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import com.velmerel.managers.IntentFactory
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.Analytics
import com.velmerel.view.themes.editor.EditThemeActivity
import com.velmerel.model.themes.ThemeItem
import app.res.StringIds
import app.res.DrawableResources
import app.themes2.ThemeAction
import app.themes2.ThemeSubtitle
import app.themes2.ThemeTitle
import app.themes2.rememberThemeLongPressActions
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.DoubleButtonMessageDialog
import app.ui.tables.LoadingDialog
import app.ui.tables.BackHandlerTracker
import app.ui.tables.ThemeLongPressSheet
import app.ui.tables.ScreenViewedEffect
import app.view.components.emptyState
import app.view.components.rememberDownloadState
import com.velmerel.view.components.ScreenTopBar
import app.util.IntentExtras
import app.util.AppInstallChecker
import app.common.util.isResultOk
import ui.theme.AppTheme
import app.ads.PaywallSource
import app.ads.PaywallRequest
import app.ads.PaywallContract
import app.themes.ThemeRepository
import app.themes.styles.ThemeItemLabels

/**
 * Full-screen grid of the themes of a single section.
 */
@Composable
fun CategoryThemesScreenContent(
    state: CategorySceneStyle,
    onThemeClick: (ThemeListItem, Rect) -> Unit,
    onClose: () -> Unit,
    isLockedSection: Boolean = false,
    onItemLongPressed: ((ThemeListItem) -> Unit)? = null
) {
    // The list is rebuilt only when the sectionData() result changes by equality. A null
    // sectionData gives an empty list.
    val themes = remember(state.sectionData()) {
        val seen = HashSet<String>()
        val accumulator = ArrayList<ThemeListItem>()
        val themesSource = state.sectionData()?.themes ?: emptyList()
        for (item in themesSource) {
            // HashSet.add returns false for an id already seen, so only the first item with each
            // id is kept, in its original order. For example, ids [a, b, a, c] become [a, b, c].
            if (seen.add(item.item.id)) {
                accumulator.add(item)
            }
        }
        accumulator
    }
    
    val backgroundColor = AppTheme.colorScheme.background

    // The Scaffold hands paddingValues to the body, which applies them so the grid starts below
    // the top bar.
    Scaffold(
        topBar = {
            themesSectionHeader(state, onClose)
        },
        containerColor = backgroundColor,
        content = { paddingValues ->
            themesSectionBody(state, themes, paddingValues, onThemeClick, isLockedSection, onItemLongPressed)
        }
    )

    // Gets the same onClose that the top bar's back icon calls.
    BackHandlerTracker(
        screenName = "Themes Section Screen",
        onBack = onClose
    )
}

@Composable
private fun themesSectionHeader(
    uiState: CategorySceneStyle,
    onBack: () -> Unit
) {
    // The title is empty while sectionData is null.
    val title = uiState.sectionData()?.title ?: ""
    ScreenTopBar(
        title = title,
        navigationIcon = { themesBackButton(onBack) },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = AppTheme.colorScheme.background)
    )
}

@Composable
private fun themesBackButton(onBack: () -> Unit) {
    // The back click is logged before onBack runs, so the event is recorded before the caller's
    // navigation code executes.
    BackNavigationIcon(onClick = {
        AnalyticsManager.trackBackClick("Themes Section Screen")
        onBack()
    })
}

@Composable
private fun themesSectionBody(
    uiState: CategorySceneStyle,
    themes: List<ThemeListItem>,
    paddingValues: PaddingValues,
    onItemPositioned: (ThemeListItem, Rect) -> Unit,
    isLockedSection: Boolean,
    onItemLongPressed: ((ThemeListItem) -> Unit)?
) {
    // The empty message needs all three conditions: the section is "saved", the data is non-null,
    // and the deduplicated list is empty. While sectionData is null, or for any other section with
    // no themes, an empty grid is shown instead.
    val isEmptySaved = uiState.section() == "saved" &&
        uiState.sectionData() != null &&
        themes.isEmpty()
    if (isEmptySaved) {
        Box(
            modifier = Modifier
                .padding(paddingValues)
                .padding(16.dp)
                .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            emptyState(
                message = stringResource(StringIds.stringSavedEmptyTitle),
                subtitle = stringResource(StringIds.stringSavedEmptySubtitle),
                iconRes = DrawableResources.drawableSavedEmpty
            )
        }
    } else {
        // contentPadding sits inside the scrolling area, and the Scaffold padding is applied
        // outside it, so the two paddings add up.
        LazyVerticalGrid(
            columns = GridCells.Fixed(4),
            modifier = Modifier
                .padding(paddingValues),
            contentPadding = PaddingValues(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            populateThemesGrid(themes, onItemPositioned, isLockedSection, onItemLongPressed)
        }
    }
}

private fun LazyGridScope.populateThemesGrid(
    themes: List<ThemeListItem>,
    onItemPositioned: (ThemeListItem, Rect) -> Unit,
    isLockedSection: Boolean,
    onItemLongPressed: ((ThemeListItem) -> Unit)?
) {
    // No key is given, so items are tracked by position in the deduplicated list.
    items(
        count = themes.size
    ) { index ->
        val item = themes[index]
        // isSelected and isPremiumLocked are passed as false, so in this grid the lock and
        // selected icons never appear. Only the premium badge can show, and it depends on
        // isLocked. When no long-press callback exists, onLongClick is null and the item has no
        // long-click action.
        SelectableThemeItem(
            item = item,
            isSelected = false, 
            isPremiumLocked = false, 
            onThemeClick = { rect -> onItemPositioned(item, rect) },
            isLocked = isLockedSection,
            onLongClick = onItemLongPressed?.let { { it(item) } }
        )
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SelectableThemeItem(
    item: ThemeListItem,
    isSelected: Boolean,
    isPremiumLocked: Boolean,
    modifier: Modifier = Modifier,
    onThemeClick: (Rect) -> Unit,
    isLocked: Boolean = false,
    onLongClick: (() -> Unit)? = null
) {
    // Updated on every positioning pass, so a tap reports the item's current window bounds even
    // after the grid has scrolled.
    var rect by remember {
        mutableStateOf(Rect.Zero)
    }

    // clip comes before combinedClickable, so the click feedback is drawn inside the medium shape.
    val itemModifier = modifier
        .onGloballyPositioned { coordinates ->
            rect = coordinates.boundsInWindow()
        }
        .clip(AppTheme.shapes.medium)
        .combinedClickable(
            onClick = {
                onThemeClick(rect)
            },
            onLongClick = onLongClick
        )

    Surface(
        modifier = itemModifier,
        shape = AppTheme.shapes.medium
    ) {
        themeItemContent(item, isSelected, isPremiumLocked, isLocked)
    }
}

@Composable
private fun themeItemContent(item: ThemeListItem, isSelected: Boolean, isPremiumLocked: Boolean, isLocked: Boolean) {
    Box(
        modifier = Modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // ThemeItemLabels.isDark picks the label: true shows ThemeTitle with the id, and false
        // shows ThemeSubtitle with the style.
        if (ThemeItemLabels.isDark(item.item)) {
            ThemeTitle(
                item.item.id,
                modifier = Modifier.fillMaxWidth()
            )
        } else {
            ThemeSubtitle(
                item.item.style,
                modifier = Modifier.fillMaxWidth(),
            )
        }

        // Premium Badge logic
        if (item.item.isPremium && !SettingsManager.isPremium() && !isSelected && !isLocked) {
            // The badge needs a premium item, a user for whom SettingsManager.isPremium() is
            // false, an item that is not selected, and a section that is not locked. The lock icon
            // lives in the else-if, so a premium, unlocked, unselected item for a non-premium user
            // shows the badge even when isPremiumLocked is true.
            Row(
                modifier = Modifier
                    .padding(4.dp)
                    .shadow(5.dp, AppTheme.shapes.small)
                    .clip(AppTheme.shapes.small)
                    .background(AppTheme.colorScheme.primary, AppTheme.shapes.small)
                    .align(Alignment.TopEnd),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(StringIds.stringPremiumBadge),
                    modifier = Modifier.padding(
                        horizontal = 6.dp,
                        vertical = 2.dp
                    ),
                    color = AppTheme.colorScheme.onPrimary,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.labelSmall
                )
            }
        } else if (isPremiumLocked && !isSelected) {
            Icon(
                painter = painterResource(DrawableResources.drawableLock),
                contentDescription = "locked",
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset((-4).dp, 4.dp),
                tint = Color.White
            )
        }

        // Drawn apart from the badge branch. Both of those branches require !isSelected, so the
        // selected icon never shares the corner with them.
        if (isSelected) {
            Icon(
                painter = painterResource(DrawableResources.drawableSelected),
                contentDescription = "locked",
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset((-4).dp, 4.dp),
                tint = Color.Unspecified
            )
        }
    }
}

@Composable
fun CategoryThemesScreen(
    viewModel: ChipBadgesStyle,
    onNavigationClick: () -> Unit,
    onThemeSelected: (ThemeItem) -> Unit
) {
    // Collection follows the lifecycle, so state updates are not gathered while the screen is
    // below STARTED.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Long press dialogs
    val themeDownloads = rememberDownloadState()
    // The long-press edit path starts EditThemeActivity directly with only THEME_ID and waits for
    // no result. The Edit event below goes through editLauncher instead.
    val actions = rememberThemeLongPressActions(themeDownloads, "themes_section", { viewModel.close() }) { themeId ->
        val intent = Intent(context, EditThemeActivity::class.java)
        intent.putExtra(IntentExtras.THEME_ID, themeId)
        context.startActivity(intent)
    }

    // Only an OK result closes the view model, so a cancelled edit leaves the screen as it is.
    val editLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
        if (activityResult.isResultOk) {
            viewModel.close()
        }
    }

    // A purchase refreshes the view model. A false result, as from a dismissed paywall, does
    // nothing.
    val paywallLauncher = rememberLauncherForActivityResult(PaywallContract()) { purchased ->
        if (purchased) viewModel.refresh()
    }

    // Category and origin come from the view model and are attached as properties of the viewed
    // event.
    ScreenViewedEffect(
        action = "Themes Section Screen - Viewed",
        properties = mapOf(
            "Category" to viewModel.category(),
            "Context" to viewModel.origin()
        )
    )

    // Keyed on the event object, so the effect restarts whenever uiState.event changes. A null
    // event, or one with null content, returns without doing anything.
    LaunchedEffect(uiState.event) {
        val action = uiState.event?.content ?: return@LaunchedEffect
        when (action) {
            is ThemeAction.Selected -> {
                onThemeSelected(action.theme)
            }
            is ThemeAction.Download -> {
                // The screen closes only when the download result is a success.
                themeDownloads.loadThemes(action.themes.toTypedArray()) { result ->
                    if (result.isSuccess) viewModel.close()
                }
            }
            is ThemeAction.Edit -> {
                // The intent comes from IntentFactory and carries the theme's name, style and id
                // as extras.
                val themeIntent = IntentFactory.create(context)
                themeIntent.putExtra(IntentExtras.THEME_NAME, action.details.name)
                themeIntent.putExtra(IntentExtras.THEME_STYLE, action.details.style)
                themeIntent.putExtra(IntentExtras.THEME_ID, action.details.id)

                // LocalContext may be a wrapper, so the loop follows baseContext until it reaches
                // an Activity, which AppInstallChecker.launch needs. If the chain ends with no
                // Activity, error throws an IllegalStateException inside the effect.
                var currentContext = context
                while (currentContext is ContextWrapper) {
                    if (currentContext is Activity) {
                        AppInstallChecker.launch(
                            editLauncher,
                            currentContext,
                            themeIntent
                        )
                        return@LaunchedEffect
                    }
                    currentContext = currentContext.baseContext
                }
                error("No activity found")
            }
            is ThemeAction.Purchase -> {
                // The paywall is told the request comes from a theme, along with that theme's id.
                paywallLauncher.launch(PaywallRequest(PaywallSource.Theme, action.id))
            }
            else -> {}
        }
    }

    // While non-null, this item's long-press sheet is shown. It lives only in this composition and
    // is not kept in the view model.
    var selectedItem by remember { mutableStateOf<ThemeListItem?>(null) }

    CategoryThemesScreenContent(
        state = uiState,
        onThemeClick = { item, rect -> viewModel.onThemePositioned(item, rect) },
        onClose = onNavigationClick,
        isLockedSection = viewModel.isLockedSection(),
        onItemLongPressed = { theme ->
            Analytics.sendEvent(
                "Theme Long Press Preview Viewed",
                mapOf("Origin Theme" to theme.item.id)
            )
            selectedItem = theme
        }
    )

    // Every sheet callback sets selectedItem to null, which hides the sheet. Confirm and dismiss
    // then pass the item to actions. Remove deletes it from ThemeRepository, logs the id and name,
    // and closes the view model. The trailing 0.6f is passed by position.
    selectedItem?.let { item ->
        ThemeLongPressSheet(
            itemId = item.item.id,
            itemStyle = item.item.style,
            isSaved = ThemeRepository.isSaved(item.item.id),
            onActionConfirmed = {
                selectedItem = null
                actions.onConfirm(item.item)
            },
            onActionRemove = {
                ThemeRepository.remove(item.item.id)
                Analytics.sendEvent(
                    "Theme Removed From Saved",
                    mapOf(
                        "theme_id" to item.item.id,
                        "theme_name" to item.item.name
                    )
                )
                selectedItem = null
                viewModel.close()
            },
            onActionDismiss = {
                selectedItem = null
                actions.onDismiss(item.item)
            },
            onDismiss = {
                selectedItem = null
            },
            0.6f
        )
    }

    // loading and ready are read separately, so both dialogs can be on screen at the same time.
    if (themeDownloads.loading) {
        LoadingDialog(
            message = stringResource(StringIds.stringDownloading)
        )
    }

    if (themeDownloads.ready) {
        // Dismissing the dialog and pressing its main button both call clearReady, which removes
        // the dialog on the next recomposition.
        DoubleButtonMessageDialog(
            onDismiss = themeDownloads::clearReady,
            titleText = stringResource(StringIds.stringSavedTitle),
            messageText = stringResource(StringIds.stringLockedTitle),
            mainButton = stringResource(StringIds.stringLockedCta) to { themeDownloads.clearReady() }
        )
    }
}

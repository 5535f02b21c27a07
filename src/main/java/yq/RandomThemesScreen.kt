/*
 * Builds a screen where the user picks themes from a four-column grid of previews and saves them
 * as a random selection. RandomThemesScreen collects the view model's state, passes its pick,
 * select-all and unselect-all handlers into RandomThemesScreenContent, and owns the save flow. On
 * save it builds a ThemeSelection from the selected items, scrolls the grid to the first selected
 * theme and downloads at most two themes. Only when that download succeeds does it update the view
 * model and hand the selection to the caller. The download state's loading and ready flags drive
 * two dialogs drawn over the content.
 */
package yq

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.StringIds
import app.selection.ThemeSelection
import app.themes2.ThemeBackgroundPreview
import app.ui.tables.BackHandlerTracker
import app.ui.tables.DoubleButtonMessageDialog
import app.ui.tables.LoadingDialog
import com.velmerel.view.components.ScreenTopBar
import app.ui.tables.ToonBarButton
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.CloseNavigationIcon
import app.view.components.rememberDownloadState
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.themes.ThemeItem
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.theme.AppTheme
import ui.theme.DeviceTypes

/**
 * Holds no state of its own: everything shown comes from state, and every user action leaves
 * through a callback. The one side channel is positions, which each tile writes its layout
 * coordinates into.
 */
@Composable
fun RandomThemesScreenContent(
    state: RandomThemesState,
    gridState: LazyGridState,
    positions: MutableMap<String, Any?>,
    onThemePicked: (String) -> Unit,
    onSelectAll: () -> Unit,
    onUnselectAll: () -> Unit,
    onSave: () -> Unit,
    onClose: () -> Unit
) {
    ScreenViewedEffect("Random View", mapOf("Context" to state.context))

    Scaffold(
        topBar = {
            val title = state.selectedName?.let {
                // Runs only when selectedName is non-null; a null name falls through the elvis to
                // the generic title.
                stringResource(StringIds.oq, it)
            } ?: stringResource(StringIds.ek)

            ScreenTopBar(
                title = title,
                navigationIcon = {
                    CloseNavigationIcon {
                        // The close icon records a screen-view event before closing, while the
                        // system back path at the end of this function reaches onClose through
                        // BackHandlerTracker.
                        AnalyticsManager.trackScreenViewed("Random Themes Screen")
                        onClose()
                    }
                },
                actions = {
                    AnimatedVisibility(
                        visible = state.isTopBarVisible,
                        enter = fadeIn(),
                        exit = fadeOut()
                    ) {
                        // Tablets get a labelled button and other devices an icon-only check, but
                        // both call the same onSave.
                        val isTable = DeviceTypes.isTablet(AppTheme.getStyles())

                        if (isTable) {
                            ToonBarButton(
                                onClick = onSave,
                                text = stringResource(StringIds.mm)
                            )
                        } else {
                            TextButton(onClick = onSave) {
                                Icon(Icons.Filled.Check, contentDescription = null)
                            }
                        }
                    }
                },
            )
        },
        containerColor = AppTheme.getColors().background,
    ) { innerPadding ->
        Column(modifier = Modifier
            .padding(innerPadding)
            .padding(16.dp)) {

            Text(
                stringResource(StringIds.dk),
                color = AppTheme.getColors().textPrimary,
                style = AppTheme.getTypography().sectionTitle
            )

            // The click branch and the label below both test state.isAllSelected(), so the label
            // always names what a click will do. Each branch records its event before calling the
            // view model.
            TextButton(
                onClick = {
                    if (state.isAllSelected()) {
                        AnalyticsManager.trackEvent("Unselect All Touched", mapOf("Context" to state.context))
                        onUnselectAll()
                    } else {
                        AnalyticsManager.trackEvent("Select All Touched", mapOf("Context" to state.context))
                        onSelectAll()
                    }
                },
                modifier = Modifier.align(Alignment.End),
            ) {
                val text = if (state.isAllSelected()) {
                    stringResource(StringIds.ur)
                } else {
                    stringResource(StringIds.Pm)
                }

                Text(
                    text,
                    color = AppTheme.getColors().textPrimary,
                    style = AppTheme.getTypography().buttonLabel
                )
            }

            // The column count is fixed at four whatever the width. A tile click reports the
            // theme's name, not its id, while each tile writes its latest coordinates into
            // positions under that same name whenever it is laid out or moved.
            LazyVerticalGrid(
                columns = GridCells.Fixed(4),
                state = gridState,
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // Theme ids are the grid keys: LazyVerticalGrid rejects duplicate keys, and two
                // themes may share a name.
                items(
                    items = state.themes,
                    key = { it.theme.id },
                ) { item ->
                    RandomThemeItem(
                        modifier = Modifier
                            .padding(4.dp)
                            .aspectRatio(1.0f)
                            .onGloballyPositioned { layoutCoordinates ->
                                positions[item.theme.name] = layoutCoordinates
                            },
                        theme = item.theme,
                        selected = item.isSelected,
                        onClick = { onThemePicked(item.theme.name) },
                    )
                }
            }
        }
    }
    // Placed after the Scaffold so a system back press also ends in onClose, tagged with this
    // screen's name.
    BackHandlerTracker("Random Themes Screen", onClose)
}

/**
 * One square tile: the theme preview fills a rounded, clickable surface, and a check badge sits
 * inset from the top-right corner.
 */
@Composable
fun RandomThemeItem(
    theme: ThemeItem,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    Surface(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(8.dp)
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            ThemeBackgroundPreview(
                preview = theme.preview,
                modifier = Modifier.fillMaxSize()
            )

            // Crossfading on selected makes the badge fade in and out instead of popping, because
            // the false state draws nothing. The offset of minus 4 in x and plus 4 in y pulls the
            // badge in from the corner.
            Crossfade(
                targetState = selected,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(24.dp)
                    .offset(x = -(4).dp, y = 4.dp),
                label = "random_item_selected"
            ) { isSelected ->
                if (isSelected) {
                    Icon(Icons.Filled.CheckCircle, contentDescription = null)
                }
            }
        }
    }
}

/**
 * Grid scroll, download state, coroutine scope and the positions map are remembered here so they
 * survive recomposition and are shared with the save lambda.
 */
@Composable
fun RandomThemesScreen(
    viewModel: RandomThemesViewModel,
    onNavigationClick: () -> Unit,
    onRandomSelection: (ThemeSelection) -> Unit,
) {
    // The save lambda reads viewModel.state.value for the selected themes, but looks up the scroll
    // index in this collected snapshot.
    val state by viewModel.state.collectAsState()
    val downloadState = rememberDownloadState()
    val scope = rememberCoroutineScope()
    val gridState = rememberLazyGridState()
    val positions = remember { mutableStateMapOf<String, Any?>() }

    RandomThemesScreenContent(
        state = state,
        gridState = gridState,
        positions = positions,
        onThemePicked = viewModel::onThemePicked,
        onSelectAll = viewModel::onSelectAll,
        onUnselectAll = viewModel::onUnselectAll,
        onSave = {
            val currentState = viewModel.state.value
            val selectedThemes = currentState.themes.filter { it.isSelected }
            val ids = selectedThemes.map { it.theme.id }

            val selection = if (currentState.selectedId != null) {
                // A view-model selectedId makes this a named selection carrying that id and name
                // along with every selected theme id.
                ThemeSelection.Named(
                    selectedId = currentState.selectedId,
                    themeIds = ids,
                    selectedName = currentState.selectedName ?: ""
                )
            } else {
                // With no selectedId the selection carries only the theme ids.
                ThemeSelection.Unnamed(themeIds = ids)
            }

            val firstSelectedTheme = selectedThemes.firstOrNull()
            val index = state.themes.indexOfFirst { it.theme.id == firstSelectedTheme?.theme?.id }
            firstSelectedTheme?.let { item ->
                scope.launch {
                    // This coroutine is launched only when at least one theme is selected, so
                    // saving with nothing selected does nothing at all.
                    gridState.animateScrollToItem(index)
                    // Waits briefly after the scroll ends and before the download starts.
                    delay(100)
                    // Only the first two selected themes are downloaded before the selection is applied
                    downloadState.loadThemes(selectedThemes.map { it.theme }.take(2).toTypedArray()) {
                        // The ids passed on are every selected theme, though only the first two
                        // were downloaded: with five selected, two are fetched and all five ids go
                        // to the view model and the caller. A failed result changes neither.
                        it.onSuccess {
                            viewModel.updateSelectedThemes(ids)
                            onRandomSelection(selection)
                        }
                    }
                }
            }
        },
        onClose = onNavigationClick,
    )

    // Shown for as long as the download reports loading.
    if (downloadState.loading) {
        LoadingDialog(stringResource(StringIds.E8))
    }

    // Dismissing the dialog and pressing its only button both call clearReady, which hides it
    // again.
    if (downloadState.ready) {
        DoubleButtonMessageDialog(
            onDismissRequest = downloadState::clearReady,
            title = stringResource(StringIds.vq),
            body = stringResource(StringIds.tq),
            button1 = stringResource(StringIds.uq) to downloadState::clearReady,
        )
    }
}

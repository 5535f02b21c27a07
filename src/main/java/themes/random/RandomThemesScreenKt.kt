/*
 * Renders a screen where the user ticks themes in a four-column grid and saves them as a random
 * theme selection. RandomThemesScreen collects the view model's state, hands it to the stateless
 * RandomThemesScreenContent, and routes toggling and select/unselect-all back to the view model.
 * Saving builds a ThemeSelection.Random from every selected id, then in one coroutine scrolls to
 * the first selected cell, pauses, and preloads at most two themes. onRandomSelection is reported
 * only when that load succeeds. A shared download state drives a loading dialog and a ready
 * dialog, while each grid cell writes its on-screen bounds into a map owned by the screen.
 */
package themes.random

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.themes.ThemeBackgroundPreview
import app.ui.tables.BackHandlerTracker
import app.ui.tables.DoubleButtonMessageDialog
import app.ui.tables.LoadingDialog
import com.velmerel.view.components.ScreenTopBar
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.CloseNavigationIcon
import app.view.components.rememberDownloadState
import app.resources.ResourceIds
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.model.themes.ThemePreview
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import theme.ThemeSelection

@Composable
fun RandomThemesScreen(
    viewModel: RandomThemesViewModel,
    onNavigationClick: () -> Unit,
    onRandomSelection: (ThemeSelection) -> Unit,
) {
    // collectAsState recomposes the whole screen each time the view model's state flow emits a new
    // value.
    val screenState by viewModel.state.collectAsState()
    // The loading and ready flags of this download state decide which of the two dialogs below is
    // shown.
    val themeLoading = rememberDownloadState()
    // The scope is bound to this composition, so scroll-and-load work launched on save is
    // cancelled if the screen leaves composition.
    val scope = rememberCoroutineScope()

    // Also track where they are
    val gridState = rememberLazyGridState()
    // Maps theme id to that cell's last laid-out bounds in root coordinates. It is remembered
    // across recompositions and filled only by the grid cells below.
    val clickedRectMap = remember { mutableStateMapOf<String, Rect>() }

    // In onSave, firstItemIndex is the position of the first selected theme in the current item
    // list. With items [a, b, c, d] and c, d selected it is 2. With nothing selected it falls back
    // to 0, but the isNotEmpty check then skips all work.
    RandomThemesScreenContent(
        state = screenState,
        gridState = gridState,
        positions = clickedRectMap,
        onThemePicked = viewModel::toggleTheme,
        onSelectAll = viewModel::selectAll,
        onUnselectAll = viewModel::clearSelection,
        onSave = {
            val selected = viewModel.state.value.items.filter { it.isSelected }
            val selection = ThemeSelection.Random(
                selection = selected.map { it.theme.id },
            )

            val firstItemIndex = selected
                .firstOrNull()
                ?.let { firstItem ->
                    screenState.items.indexOfFirst { itemState ->
                        itemState.theme.id == firstItem.theme.id
                    }
                }
                ?: 0

            if (selected.isNotEmpty()) {
                // Only the first two selected themes are loaded up front
                val selectedThemes = selected.map { it.theme }.take(2).toTypedArray()
                // The steps run strictly in order inside one coroutine: scroll, then wait, then
                // load.
                scope.launch {
                    // animateScrollToItem suspends until the scroll animation ends, so the delay
                    // only starts once the grid has stopped moving.
                    gridState.animateScrollToItem(index = firstItemIndex)
                    delay(100L) // Give the grid a moment after scrolling
                    // Only the themes taken above are loaded. With five selected, the first two in
                    // list order are loaded, while the selection sent on success still lists all
                    // five ids.
                    themeLoading.loadThemes(
                        selectedThemes,
                    ) {
                        // On failure nothing is reported, so the caller's selection stays
                        // unchanged.
                        if (it.isSuccess) {
                            onRandomSelection(selection)
                        }
                    }
                }
            }
        },
        onClose = onNavigationClick,
    )

    // Shown for as long as the download state reports loading; this screen has no code that
    // dismisses it.
    if (themeLoading.loading) {
        LoadingDialog(
            message = stringResource(ResourceIds.loading)
        )
    }
    // The dialog stays until clearReady resets the flag, whether from the Done button or from
    // dismissal.
    if (themeLoading.ready) {
        val title = stringResource(ResourceIds.themesReadyTitle)
        val message = stringResource(ResourceIds.themesReadyMessage)
        val doneText = stringResource(ResourceIds.done)
        DoubleButtonMessageDialog(
            title = title,
            message = message,
            confirmButton = doneText to {
                // Clearing the loader resets ready, which is the only thing that closes this
                // dialog. Both the button and dismissal clear it.
                themeLoading.clearReady()
            },
            onDismiss = { themeLoading.clearReady() },
        )
    }
}

/**
 * One grid cell: a clickable rounded surface that fills with the theme's cover preview and
 * overlays a check mark at the top-end corner when selected.
 */
@Composable
fun RandomThemeItem(
    theme: ThemePreview,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    Surface(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(8.dp),
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            ThemeBackgroundPreview(
                cover = theme.cover,
                modifier = Modifier.fillMaxSize(),
            )

            // Crossfade animates between the selected and unselected states. In the unselected
            // branch nothing is drawn, so the check mark fades out. The offset moves it 4dp left
            // and 4dp down from the corner.
            Crossfade(
                targetState = selected,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(24.dp)
                    .offset((-4).dp, 4.dp),
                label = "random_item_selected",
            ) { checked ->
                if (checked) {
                    // A null contentDescription leaves the icon unannounced by accessibility
                    // services.
                    Icon(
                        imageVector = Icons.Filled.CheckCircle,
                        contentDescription = null,
                    )
                }
            }
        }
    }
}

/**
 * Holds no state of its own. Every user action leaves through a callback, and the only thing it
 * changes directly is the positions map.
 */
@Composable
fun RandomThemesScreenContent(
    state: RandomThemeState,
    gridState: LazyGridState,
    positions: MutableMap<String, Rect>,
    onThemePicked: (String) -> Unit,
    onSelectAll: () -> Unit,
    onUnselectAll: () -> Unit,
    onSave: () -> Unit,
    onClose: () -> Unit,
) {
    // Logs the screen view with the state's type name as context.
    ScreenViewedEffect(
        action = "Random View",
        params = mapOf(
            "Context" to state.type.name,
        )
    )

    val screenBackground = AppTheme.colorScheme.background
    Scaffold(
        containerColor = screenBackground,
        topBar = {
            ScreenTopBar(
                title = stringResource(ResourceIds.randomThemes),
                navigationIcon = {
                    CloseNavigationIcon(onClick = {
                        AnalyticsManager2.trackBackButton("Random Themes Screen")
                        onClose()
                    })
                },
                actions = {
                    AnimatedVisibility(
                        visible = state.isSaveEnabled,
                        enter = fadeIn(),
                        exit = fadeOut(),
                    ) {
                        // Save is only reachable while isSaveEnabled is true. It then fades in and
                        // out.
                        TextButton(onClick = onSave) {
                            Text(text = stringResource(ResourceIds.save))
                        }
                    }
                },
            )
        },
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .padding(16.dp),
        ) {
            Text(
                text = stringResource(ResourceIds.randomThemesHeader),
                style = AppTheme.typography.titleLarge,
                color = AppTheme.colorScheme.onSurface,
            )

            // Selection area
            TextButton(
                onClick = {
                    if (state.allSelected) {
                        AnalyticsManager2.registerAction("Unselect All Touched", mapOf("Context" to state.type))
                        onUnselectAll()
                    } else {
                        AnalyticsManager2.registerAction("Select All Touched", mapOf("Context" to state.type))
                        onSelectAll()
                    }
                },
                modifier = Modifier.align(Alignment.End),
            ) {
                Text(
                    text = if (state.allSelected) stringResource(ResourceIds.unselectAll) else stringResource(ResourceIds.selectAll),
                    style = AppTheme.typography.bodyLarge,
                    color = AppTheme.colorScheme.onSurface,
                )
            }

            val items = state.items

            // Four fixed columns share the width equally after three 16dp gaps. A 304dp-wide grid
            // leaves 256dp, giving 64dp per cell.
            LazyVerticalGrid(
                columns = GridCells.Fixed(4),
                state = gridState,
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // Grid keys and positions both use theme.id. Lazy grid keys must be
                // unique.
                items(
                    items = items,
                    key = { it.theme.id },
                ) {
                    // aspectRatio 0.6 makes each cell taller than it is wide: height = width /
                    // 0.6, so a 64dp cell is about 107dp tall.
                    RandomThemeItem(
                        theme = it.theme,
                        selected = it.isSelected,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(0.6f)
                            .onGloballyPositioned { coordinates ->
                                // Remember where each item is laid out
                                val clickedRect = coordinates.boundsInRoot()
                                // The map is written on every layout pass that moves the cell,
                                // including scrolling, so it holds the latest bounds per id.
                                // Entries are overwritten but never removed here.
                                positions[it.theme.id] = clickedRect
                            },
                        onClick = {
                            onThemePicked(it.theme.id)
                        },
                    )
                }
            }
        }
    }

    // Receives the same screen label and onClose callback that the close icon in the top bar uses.
    BackHandlerTracker("Random Themes Screen", onClose)
}

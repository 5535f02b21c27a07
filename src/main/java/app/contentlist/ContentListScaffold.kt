package app.contentlist

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import app.res.DrawableResources
import app.res.StringIds
import app.ui.tables.ContentListMenuItem
import app.ui.tables.LibraryTab
import app.ui.tables.actionNavigationIcon
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.CloseNavigationIcon
import app.ui.tables.contentListMenu
import app.ui.tables.SnackbarHost as MutableSnackbarHost
import com.velmerel.view.components.ScreenTopBar
import app.ui.tables.searchField
import app.ui.tables.selectableQuotesListContent
import app.ui.tables.selectionActionBar
import com.velmerel.managers.GameSearchState
import ui.theme.AppTheme

/**
 * A reusable scaffold for screens that display a list of quotes.
 * It handles:
 * - Snackbar host
 * - Top bar (Back, Search, Menu, Selection mode Close)
 * - Search field visibility
 * - Content list (SelectableQuoteList), footer and animated selection action bar
 *
 * - [hostState] — `GameSearchState` for snackbar display
 * - [isSearching] — shows a progress indicator instead of the list
 * - [quotes] — the list of quote items to render
 * - [section] — the active `LibraryTab` section
 * - [selection] — current selection state (`GameArtStyle`)
 * - [isActionBarVisible] — whether to show the search field in the top bar (outside selection mode)
 * - [searchValue] — current search field text (controlled externally)
 * - [onSearchChange] — callback when search text changes
 * - [menuItems] — menu entries for the overflow menu
 * - [selectionActions] — actions available in selection mode
 * - [onBack] — back navigation callback
 * - [onCancelSelection] — callback to cancel selection mode
 * - [onToggle] / [onSelectionAction] / [onQuoteAction] — quote interaction callbacks
 * - [header] — header content passed to the list
 * - [emptyContent] — content to show when quotes is empty
 * - [footer] — optional footer content shown at the bottom outside selection mode
 */
@Composable
@Suppress("LongParameterList")
fun ContentListScaffold(
    hostState: GameSearchState,
    isSearching: Boolean,
    quotes: List<Any>,
    section: LibraryTab,
    selection: GameArtStyle,
    isActionBarVisible: Boolean,
    searchValue: String,
    onSearchChange: (String) -> Unit,
    menuItems: List<app.ui.tables.ContentListMenuItem>,
    selectionActions: List<GameMascotStyle>,
    onBack: () -> Unit,
    onCancelSelection: () -> Unit,
    onToggle: (Any) -> Unit,
    onSelectionAction: (GameMascotStyle) -> Unit,
    onQuoteAction: (Any) -> Unit,
    header: @Composable () -> Unit,
    emptyContent: @Composable () -> Unit,
    footer: (@Composable () -> Unit)? = null,
) {
    // Despite its name, this flag only opens and closes the overflow menu. It starts false and is
    // kept across recompositions.
    var isSearchVisible by remember { mutableStateOf(false) }
    // This shadows the parameter with the mapped items and is rebuilt on every recomposition.
    val selectionActions = selectionActions.map { toActionItem(it) }
    val focusManager = LocalFocusManager.current
    // The bar appears only when selection mode is on and at least one item is selected. The same
    // flag switches the list's bottom padding from 24.dp to 104.dp, so the bar does not cover the
    // last rows.
    val isSelectionModeActionBar = selection.isSelectionMode && selection.hasSelection

    Scaffold(
        topBar = {
            ScreenTopBar(
                title = "",
                navigationIcon = { BackNavigationIcon(onBack) },
                actions = {
                    when {
                        // In selection mode the close icon takes the place of the overflow menu,
                        // so the menu cannot be reached until selection is cancelled.
                        selection.isSelectionMode -> CloseNavigationIcon(onClick = onCancelSelection)
                        else -> {
                            // With no menu items, neither the icon nor the menu is composed.
                            if (menuItems.isNotEmpty()) {
                                // The Box gives the dropdown its anchor, so the menu opens at the
                                // icon.
                                Box {
                                    actionNavigationIcon(
                                        iconRes = DrawableResources.ic_more,
                                        onClick = { isSearchVisible = true }
                                    )
                                    contentListMenu(
                                        expanded = isSearchVisible,
                                        onDismissRequest = { isSearchVisible = false },
                                        menuItems = menuItems
                                    )
                                }
                            }
                        }
                    }
                },
                searchContent = if (isActionBarVisible && !selection.isSelectionMode) {
                    {
                        // The search field shows only outside selection mode. Submitting clears
                        // focus rather than running a search; results come through onSearchChange.
                        searchField(
                            modifier = Modifier.padding(horizontal = 16.dp),
                            value = searchValue,
                            onSearch = { focusManager.clearFocus() },
                            onValueChange = onSearchChange
                        )
                    }
                } else null
            )
        },
        snackbarHost = { MutableSnackbarHost(hostState) },
        containerColor = AppTheme.colorScheme.background
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // Show progress indicator when searching
            if (isSearching) {
                // While searching, the spinner replaces the whole list, so neither the header nor
                // emptyContent is shown.
                CircularProgressIndicator(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(top = 16.dp),
                    color = AppTheme.colorScheme.accent
                )
            } else {
                // Quote list; extra bottom space when a footer or the selection action bar overlaps it
                selectableQuotesListContent(
                    quotes = quotes,
                    pager = section,
                    isSelectionMode = selection.isSelectionMode,
                    selectedIds = selection.selectedIds,
                    onToggleSelection = onToggle,
                    onQuoteClick = onQuoteAction,
                    modifier = Modifier.fillMaxSize(),
                    listContentPadding = PaddingValues(
                        start = 16.dp,
                        top = 8.dp,
                        end = 16.dp,
                        bottom = if (footer == null && !isSelectionModeActionBar) 24.dp else 104.dp
                    ),
                    header = header,
                    emptyContent = emptyContent
                )
            }
            // --- Footer ---
            if (footer != null && !selection.isSelectionMode && !isSearching) {
                // The footer sits over the bottom of the list, above the navigation bar. It is
                // hidden during selection mode and while searching. Any non-null footer still sets
                // the list's bottom padding to 104.dp.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .navigationBarsPadding()
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                ) {
                    footer()
                }
            }
            // --- Selection action bar ---
            AnimatedVisibility(
                visible = isSelectionModeActionBar,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .navigationBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                enter = fadeIn() + slideInVertically(initialOffsetY = { it }),
                exit = fadeOut() + slideOutVertically(targetOffsetY = { it })
            ) {
                // Clicked ids are turned back into actions by name through
                // GameMascotStyle.valueOf. The ids that toActionItem produces must match those
                // names exactly, or the click throws.
                selectionActionBar(
                    items = selectionActions,
                    onItemClick = { id -> onSelectionAction(GameMascotStyle.valueOf(id)) }
                )
            }
        }
    }
}

/**
 * Builds the sort entries for the overflow menu: a header followed by three sort options,
 * where [selectedSort] marks the checked option and [onSort] receives the chosen index.
 */
@Composable
fun contentListSortMenuItems(
    selectedSort: Int,
    onSort: (Int) -> Unit,
): List<ContentListMenuItem> {
    val context = LocalContext.current
    // A header row comes first, then options whose indices 0, 1 and 2 are passed to onSort. If
    // selectedSort is outside 0..2, no option is shown as checked. For example, 1 checks only the
    // second option.
    return listOf(
        ContentListMenuItem(
            title = context.getString(StringIds.sort_by),
            isHeader = true
        ),
        ContentListMenuItem(
            title = context.getString(StringIds.sort_option_first),
            isSelected = selectedSort == 0,
            onClick = { onSort(0) }
        ),
        ContentListMenuItem(
            title = context.getString(StringIds.sort_option_second),
            isSelected = selectedSort == 1,
            onClick = { onSort(1) }
        ),
        ContentListMenuItem(
            title = context.getString(StringIds.sort_option_third),
            isSelected = selectedSort == 2,
            onClick = { onSort(2) }
        )
    )
}

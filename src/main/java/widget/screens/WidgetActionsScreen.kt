/*
 * Shows a selectable list of every WidgetActions value and reports the tapped one to the caller
 * through onChange. The screen keeps no selection of its own, so the highlighted row always
 * follows the `current` argument that the caller passes back in on recomposition. There are two
 * back paths. The top-bar icon goes through onBackClick, which logs a back-button event before
 * calling onNavigationAction. The handler registered with BackHandlerTracker calls
 * onNavigationAction directly.
 */
package widget.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.StringIds
import ui.theme.AppTheme
import app.ui.tables.BackHandlerTracker
import app.ui.tables.menuSectionHeader as SectionHeader
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.BackNavigationIcon
import app.view.components.shapeForIndex
import com.velmerel.view.components.ScreenTopBar
import app.view.components.tableCheck
import app.ui.ListGroup as tableGroup
import app.view.components.tableGroupElevation
import app.view.components.oldCheckCheck as updateChipSelectable
import com.velmerel.managers.Analytics
import app.content.WidgetActions
import app.content.label

@Composable
fun WidgetActionsScreen(
    current: WidgetActions,
    onChange: (WidgetActions) -> Unit,
    onNavigationAction: () -> Unit
) {
    val ctx = LocalContext.current
    // The entries are remembered once rather than re-read on each recomposition; their enum
    // declaration order sets the row order and which row counts as last.
    val actions = remember { WidgetActions.entries }

    ScreenViewedEffect("Widget Actions Screen")

    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(StringIds.widgetActionsTitle),
                navigationIcon = { BackNavigationIcon { onBackClick(onNavigationAction) } }
            )
        },
        containerColor = AppTheme.colorScheme.screenBackground
    ) {
        // `it` is the Scaffold's inner padding and is applied before the 16dp margin, so the list
        // starts below the top bar.
        Column(modifier = Modifier.padding(it).padding(16.dp)) {
            SectionHeader(stringResource(StringIds.widgetActionsHeader))
            Column(modifier = Modifier.tableGroupElevation()) {
                tableGroup(contentPadding = PaddingValues(0.dp)) {
                    Column {
                        // Each row passes lastIndex and its own index to shapeForIndex, so its
                        // shape can depend on its position; with three actions the calls are (2,
                        // 0), (2, 1) and (2, 2).
                        actions.forEachIndexed { ind, action ->
                            tableCheck(
                                text = action.label(ctx),
                                onClick = { onItemSelected(onChange, action) },
                                selected = current == action,
                                shape = shapeForIndex(actions.lastIndex, ind),
                                trailingContent = { selectedMark(current, action) }
                            )
                        }
                    }
                }
            }
        }
    }

    // Unlike the top-bar icon, this path leaves the screen without calling
    // Analytics.trackBackButton.
    BackHandlerTracker("Widget Actions Screen") { onNavigationAction() }
}

/**
 * Draws a 26dp check control whose checked state repeats the row's `current == action` test, so
 * exactly one mark is set.
 */
@Composable
private fun selectedMark(
    current: WidgetActions,
    action: WidgetActions
) {
    updateChipSelectable(
        checked = current == action,
        modifier = Modifier.size(26.dp)
    )
}

private fun onBackClick(
    onNavigationAction: () -> Unit
) {
    // The event is logged before navigation runs, so it is recorded even if leaving the screen
    // disposes this composable.
    Analytics.trackBackButton(screenName = "Widget Actions Screen")
    onNavigationAction()
}

private fun onItemSelected(
    onChange: (WidgetActions) -> Unit,
    action: WidgetActions
) {
    // Tapping the already-selected action still calls onChange with that same value.
    onChange(action)
}

/*
 * Shows every ReactionLevel as a checkable row in one grouped table and marks the row equal to
 * current. Tapping a row reports that level through onChange, and the caller owns the selection
 * and passes it back in. The top bar back icon logs a back-button event and then calls
 * onNavigationAction. The system back gesture calls onNavigationAction through BackHandlerTracker.
 */
package app.widgets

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
import app.content.ReactionLevel
import app.content.reactionLabel
import app.resources.ResourceIds
import app.theme.AppTheme
import app.view.components.BackHandlerTracker
import app.view.components.ScreenViewedEffect
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.introductionTitle
import app.view.components.oldCheckCheck
import com.velmerel.view.components.ScreenTopBar
import app.view.components.shapeForIndex
import app.view.components.showTableRow
import app.view.components.tableCheck
import app.view.components.tableGroupElevation
import com.velmerel.managers.AnalyticsManager2

@Composable
fun WidgetActionsScreen(
    current: ReactionLevel,
    onChange: (ReactionLevel) -> Unit,
    onNavigationAction: () -> Unit,
) {
    val context = LocalContext.current
    // remember keeps the same entries list across recompositions, and the enum's declaration order
    // sets the row order.
    val options = remember { ReactionLevel.entries }
    // Uses the same screen name string as the back-button and back-handler tracking.
    ScreenViewedEffect("Widget Actions Screen")

    Scaffold(
        topBar = {
            ScreenTopBar(
                text = stringResource(ResourceIds.pickTitle),
                navigationIcon = {
                    BackNavigationIcon(
                        onNavigationAction = {
                            AnalyticsManager2.trackBackButton("Widget Actions Screen")
                            onNavigationAction()
                        },
                    )
                },
            )
        },
        containerColor = AppTheme.colorScheme.background,
    ) { innerPadding ->
        Column(
            modifier =
                Modifier
                    .padding(innerPadding)
                    .padding(16.dp),
        ) {
            introductionTitle(text = stringResource(ResourceIds.titleHint))

            Column(modifier = Modifier.tableGroupElevation()) {
                // Zero content padding lets the rows reach the edges of the elevated group.
                showTableRow(contentPadding = PaddingValues(0.dp)) {
                    Column {
                        options.forEachIndexed { index, level ->
                            val label = level.reactionLabel(context)
                            // Passes the last index together with this row's index, so the shape
                            // can depend on where the row sits in the group.
                            val shape = shapeForIndex(options.lastIndex, index)
                            // The screen keeps no selection state of its own, so the mark moves
                            // only after the caller updates current in response to onChange.
                            val selected = current == level
                            tableCheck(
                                text = label,
                                onClick = { onChange(level) },
                                selected = selected,
                                shape = shape,
                                leadingContent = {
                                    oldCheckCheck(
                                        checked = current == level,
                                        modifier = Modifier.size(26.dp),
                                    )
                                },
                            )
                        }
                    }
                }
            }
        }
    }

    // System back skips the trackBackButton call that the top bar icon makes.
    BackHandlerTracker("Widget Actions Screen") {
        onNavigationAction()
    }
}

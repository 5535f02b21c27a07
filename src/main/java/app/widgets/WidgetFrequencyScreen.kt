/*
 * Shows a picker for how often a widget refreshes. The choices come from WidgetManager and are
 * built once. The screen keeps no selection of its own: a tap passes the chosen config to
 * onChange, and the checked item is whichever one equals the current parameter, so the caller must
 * pass the new value back in for the check to move. The top-bar back icon and the system back
 * gesture both end in onNavigationClick. Items appear either as separate cards or as rows of one
 * grouped table.
 */
package app.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.content.WidgetTimeConfig
import app.resources.R
import app.theme.AppTheme
import app.ui.tables.BackHandlerTracker
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.introductionTitle
import app.view.components.oldCheckCheck
import com.velmerel.view.components.ScreenTopBar
import app.view.components.shapeForIndex
import app.view.components.showTableRow
import app.view.components.tableCheck
import app.view.components.tableCheckCard
import app.view.components.tableGroupElevation
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.WidgetManager

@Composable
fun WidgetFrequencyScreen(
    current: WidgetTimeConfig,
    onChange: (WidgetTimeConfig) -> Unit,
    onNavigationClick: () -> Unit,
) {
    val context = LocalContext.current
    // remember has no keys here, so the interval list is built once while the screen stays
    // composed. Later recompositions reuse it, and any change in what buildReminderIntervals would
    // return is not seen until the screen is composed again.
    val items = remember { WidgetManager.buildReminderIntervals(context) }
    // The screen-view name is the same string that the back-icon event and BackHandlerTracker use.
    ScreenViewedEffect("Widget Refresh Screen")

    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(R.string.text_title_periodicity),
                navigationIcon = {
                    BackNavigationIcon {
                        // The event is sent before onNavigationClick is called, so it goes out
                        // before the caller navigates away.
                        AnalyticsManager.trackEvent("Widget Refresh Screen")
                        onNavigationClick()
                    }
                },
            )
        },
        containerColor = AppTheme.colorScheme.screenBackground,
    ) { padding ->
        Column(
            modifier =
                Modifier
                    .padding(padding)
                    .verticalScroll(
                        rememberScrollState(),
                    ).padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            introductionTitle(stringResource(R.string.text_title_periodicity_widget_description))
            // Card list when "motivation" is among these names, grouped table otherwise
            if (listOf("motivation", "iam", "biblewidgets", "vocabulary").contains("motivation")) {
                // Each card decides whether it is selected by comparing its config to current with
                // equals. If several items equal current, each shows as selected. If none do, no
                // card is checked.
                Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
                    items
                        .forEach { config ->
                            tableCheckCard(
                                title = config.name,
                                onClick = {
                                    onChange(config)
                                },
                                subtitle = config.subtitle,
                                selected = (config == current),
                                trailingIcon = {
                                    oldCheckCheck(
                                        (config == current),
                                        Modifier.size(26.dp),
                                    )
                                },
                            )
                        }
                }
            } else {
                Column(
                    modifier =
                        Modifier
                            .tableGroupElevation(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    showTableRow(contentPadding = PaddingValues(0.dp)) {
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // shapeForIndex gets the last index and the row's position, so a row's
                            // shape can depend on where it sits in the group. For example, with
                            // three intervals it is called with (2, 0), (2, 1) and (2, 2).
                            items.forEachIndexed { index, config ->
                                tableCheck(
                                    text = config.name,
                                    onClick = {
                                        onChange(config)
                                    },
                                    selected = (config == current),
                                    shape = shapeForIndex(items.lastIndex, index),
                                    trailingContent = {
                                        oldCheckCheck(
                                            (config == current),
                                            Modifier.size(26.dp),
                                        )
                                    },
                                )
                            }
                        }
                    }
                }
            }
        }
    }
    // The system back gesture goes straight to onNavigationClick. It does not send the trackEvent
    // call that the top-bar back icon sends.
    BackHandlerTracker("Widget Refresh Screen") {
        onNavigationClick()
    }
}

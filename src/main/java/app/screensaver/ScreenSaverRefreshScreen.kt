/*
 * Shows one selectable row per ScreenSaverRefreshTime value and checks the row equal to `current`.
 * The screen keeps no selection state of its own. A tap logs an analytics action and passes the
 * value to onChange, so the check mark moves only when the caller recomposes with the new
 * `current`. Both the top-bar back icon and BackHandlerTracker end in onNavigationClick.
 */
package app.screensaver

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
import app.R
import app.content.toLabel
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
import app.view.components.tableGroupElevation
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.model.ScreenSaverRefreshTime

@Composable
fun ScreenSaverRefreshScreen(
    current: ScreenSaverRefreshTime,
    enabled: Boolean = false,
    onChange: (ScreenSaverRefreshTime) -> Unit,
    onNavigationClick: () -> Unit
) {
    val context = LocalContext.current
    // values() returns the constants in declaration order, so rows follow the enum's order and a
    // new constant adds a row. remember avoids rebuilding the list on each recomposition.
    val options = remember { ScreenSaverRefreshTime.values().toList() }
    ScreenViewedEffect("Screen Saver Frequency Selection Screen - Viewed")

    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(R.string.screen_saver_refresh_title),
                navigationIcon = {
                    BackNavigationIcon {
                        // This runs before onNavigationClick, so the back-button event is sent
                        // before the caller handles navigation.
                        AnalyticsManager2.trackBackButton(
                            screenName = "Screen Saver Frequency Selection Screen"
                        )
                        onNavigationClick()
                    }
                }
            )
        },
        containerColor = AppTheme.colorScheme.background
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .padding(16.dp),
        ) {
            introductionTitle(
                text = stringResource(R.string.screen_saver_refresh_subtitle)
            )
            Column(
                modifier = Modifier.tableGroupElevation()
            ) {
                showTableRow(contentPadding = PaddingValues(0.dp)) {
                    Column {
                        options.forEachIndexed { index, refreshTime ->
                            val label = toLabel(context, refreshTime)
                            // The shape depends on the row's position in the list. With three
                            // options the calls are (2,0), (2,1) and (2,2).
                            val cardPosition = shapeForIndex(options.lastIndex, index)
                            // `current` is a non-null constant of the same enum that `options` is
                            // built from, so exactly one row is selected.
                            val cardSelected = refreshTime == current
                            tableCheck(
                                text = label,
                                onClick = {
                                    AnalyticsManager2.registerAction(
                                        action = "Screen Saver Frequency - Selected",
                                        params = mapOf(
                                            "Frequency" to refreshTime.name
                                        )
                                    )
                                    onChange(refreshTime)
                                },
                                selected = cardSelected,
                                shape = cardPosition,
                                trailingContent = {
                                    oldCheckCheck(
                                        cardSelected,
                                        modifier = Modifier.size(26.dp)
                                    )
                                }
                            )
                        }
                    }
                }
            }
        }
    }
    // It passes the same screen name string as the icon's trackBackButton call and leads to the
    // same onNavigationClick.
    BackHandlerTracker(screenName = "Screen Saver Frequency Selection Screen") {
        onNavigationClick()
    }
}

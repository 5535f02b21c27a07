/*
 * Shows a screen where the user picks a widget refresh option from the list given by QuoteSyncer.
 * A tap passes the option to onChange, and the caller supplies the current option back as current,
 * which drives the checked state. The top-bar icon and the system back handler both lead to
 * onNavigationClick. Only the icon path logs a back-button event first. The options are drawn
 * either as cards or as grouped table rows, each with a check indicator.
 */
package widget.screens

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
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.StringIds
import app.ui.tables.BackHandlerTracker
import app.view.components.tableCheckCard as TableCheckCard
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.introductionTitle
import app.view.components.oldCheckCheck
import app.view.components.shapeForIndex
import com.velmerel.view.components.ScreenTopBar as screenTopBar
import app.view.components.tableCheck
import app.view.components.tableGroupElevation
import app.view.components.showTableRow as tableRow
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.QuoteSyncer
import domain.ReminderOption
import ui.theme.AppTheme

@Composable
fun WidgetFrequencyScreen(
    current: ReminderOption,
    onChange: (ReminderOption) -> Unit,
    onNavigationClick: () -> Unit
) {
    val context = LocalContext.current
    // The options are loaded once and kept by remember with no keys, so they are not fetched again
    // on recomposition.
    val options = remember { QuoteSyncer.getReminderOptions(context) }

    // This screen name is also passed to BackHandlerTracker and to the back-button tracking; keep the
    // three strings identical.
    ScreenViewedEffect("Widget Refresh Screen")

    // The scaffold's padding values go to the content, which keeps the list clear of the top bar.
    Scaffold(
        topBar = { ScreenTopBar(onNavigationClick) },
        containerColor = AppTheme.colorScheme.screenBackground
    ) { paddingValues ->
        WidgetListContent(options, current, onChange, paddingValues)
    }

    BackHandlerTracker("Widget Refresh Screen") { onNavigationClick() }
}

@Composable
private fun ScreenTopBar(onNavigationClick: () -> Unit) {
    screenTopBar(
        stringResource(StringIds.widgetFrequencyTitle),
        navigationIcon = { NavigationIcon(onNavigationClick) }
    )
}

@Composable
private fun NavigationIcon(onNavigationClick: () -> Unit) {
    BackNavigationIcon {
        // The event is logged before navigation and only for this icon; system back goes through
        // BackHandlerTracker alone.
        AnalyticsManager.trackBackButtonTapped("Widget Refresh Screen")
        onNavigationClick()
    }
}

@Composable
private fun WidgetListContent(
    options: List<ReminderOption>,
    current: ReminderOption,
    onChange: (ReminderOption) -> Unit,
    paddingValues: PaddingValues
) {
    // The scaffold padding is applied before verticalScroll, so it stays fixed. The 16.dp padding
    // comes after it, so it scrolls with the content.
    Column(
        modifier = Modifier
            .padding(paddingValues)
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
    ) {
        introductionTitle(stringResource(StringIds.widgetFrequencyIntro))

        // Card list for the "motivation" entry of the app list, grouped table rows otherwise
        if (listOf("motivation", "iam", "biblewidgets", "vocabulary", "zalrovia").contains("motivation")) {
            // Options are compared with current by equality, so only options equal to current show
            // as selected and checked.
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                options.forEach { option ->
                    TableCheckCard(
                        title = option.title,
                        onClick = { onChange(option) },
                        subtitle = option.subtitle,
                        selected = option == current
                    ) {
                        oldCheckCheck(checked = option == current, modifier = Modifier.size(26.dp))
                    }
                }
            }
        } else {
            // The rows are grouped in one elevated column and wrapped in a single table row with
            // zero content padding.
            Column(modifier = Modifier.tableGroupElevation()) {
                tableRow(contentPadding = PaddingValues(0.dp)) {
                    WidgetListColumn(options, current, onChange)
                }
            }
        }
    }
}

@Composable
private fun WidgetListColumn(
    options: List<ReminderOption>,
    current: ReminderOption,
    onChange: (ReminderOption) -> Unit
) {
    Column {
        options.forEachIndexed { index, option ->
            val position = shapeForIndex(options.indices, index)

            tableCheck(
                text = option.title,
                onClick = { onChange(option) },
                selected = option == current,
                shape = position
            ) {
                oldCheckCheck(
                    checked = option == current,
                    modifier = Modifier.size(26.dp)
                )
            }
        }
    }
}

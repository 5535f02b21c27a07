/*
 * Shows a settings screen where the user picks one screen-saver refresh interval from every
 * ScreenSaverRefreshTime value. The screen keeps no selection of its own: it receives the current
 * value and reports picks through onChange, so the caller must store the new value and recompose
 * with it for the check mark to move. The current value flows down from ScreenSaverRefreshScreen
 * through the content and list composables to one tableCheck row per option, and clicks travel
 * back up the same chain. Both back paths call onNavigationClick, and the top-bar icon logs a
 * screen-closed event before doing so.
 */
package app.screensaver.intro

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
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
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.Analytics
import com.velmerel.model.ScreenSaverRefreshTime
import app.ui.tables.ScreenViewedEffect
import app.ui.tables.BackHandlerTracker
import components.backNavigationIcon
import app.ui.tables.introductionTitle
import app.view.components.oldCheckCheck
import app.view.components.rowPosition
import com.velmerel.view.components.ScreenTopBar
import app.view.components.tableCheck
import app.view.components.showTableRow as tableRow
import app.view.components.showTableRow as tableSection
import extensions.refreshTimeLabel
import app.res.StringIds
import ui.theme.AppTheme

@Composable
fun ScreenSaverRefreshScreen(
    current: ScreenSaverRefreshTime,
    screenSaverAutoRefreshEnabled: Boolean = false,
    onChange: (ScreenSaverRefreshTime) -> Unit,
    onNavigationClick: () -> Unit
) {
    val context = LocalContext.current
    // remember keeps one list across recompositions instead of copying values() into a new list
    // each time; enum declaration order sets the row order.
    val refreshOptions = remember { ScreenSaverRefreshTime.values().toList() }

    ScreenViewedEffect(
        action = "Screen Saver Frequency Selection Screen - Viewed"
    )

    Scaffold(
        topBar = {
            ScreenSaverRefreshTopBar(onbackClick = onNavigationClick)
        },
        containerColor = AppTheme.colors.screenBackground
    ) { paddingValues ->
        ScreenSaverRefreshContent(
            paddingValues = paddingValues,
            refreshOptions = refreshOptions,
            context = context,
            getScreenSaverRefreshTime = current,
            onFrequencySelected = onChange
        )
    }

    // System back leaves the screen the same way as the navigation icon
    BackHandlerTracker(screenName = "Screen Saver Frequency Selection Screen") {
        onNavigationClick()
    }
}
@Composable
private fun ScreenSaverRefreshTopBar(onbackClick: () -> Unit) {
    ScreenTopBar(
        title = stringResource(StringIds.screenSaverRefreshTitle),
        navigationIcon = {
            BackNavigationIcon(onBackClicked = onbackClick)
        }
    )
}
@Composable
private fun BackNavigationIcon(onBackClicked: () -> Unit) {
    // The screen-closed event is sent before the callback, so it is recorded even when the
    // callback navigates away at once.
    backNavigationIcon(
        onBackClicked = {
            Analytics.trackScreenClosed("Screen Saver Frequency Selection Screen")
            onBackClicked()
        }
    )
}
@Composable
private fun ScreenSaverRefreshContent(
    paddingValues: PaddingValues,
    refreshOptions: List<ScreenSaverRefreshTime>,
    context: Context,
    getScreenSaverRefreshTime: ScreenSaverRefreshTime,
    onFrequencySelected: (ScreenSaverRefreshTime) -> Unit
) {
    // The Scaffold padding is applied first, then a further 16dp inside it on every side.
    Column(
        modifier = Modifier
            .padding(paddingValues)
            .padding(16.dp)
    ) {
        introductionTitle(
            title = stringResource(StringIds.screenSaverRefreshIntro)
        )
        Column(modifier = Modifier.tableSection()) {
            FrequencyOptionsList(
                refreshOptions = refreshOptions,
                context = context,
                getScreenSaverRefreshTime = getScreenSaverRefreshTime,
                onFrequencySelected = onFrequencySelected
            )
        }
    }
}
@Composable
private fun FrequencyOptionsList(
    refreshOptions: List<ScreenSaverRefreshTime>,
    context: Context,
    getScreenSaverRefreshTime: ScreenSaverRefreshTime,
    onFrequencySelected: (ScreenSaverRefreshTime) -> Unit
) {
    tableRow(contentPadding = PaddingValues(0.dp)) {
        Column(
            verticalArrangement = Arrangement.Top
        ) {
            // Rows are built in list order, and each one is matched against the current value;
            // because that value is a non-null enum constant, exactly one row shows as selected.
            refreshOptions.forEachIndexed { index, frequency ->
                val label = refreshTimeLabel(context, frequency)
                // The position comes from the full index range and this row's index, so adding,
                // removing or reordering options changes which rows get the first and last
                // positions.
                val position = rowPosition(refreshOptions.indices, index)
                val isSelected = frequency == getScreenSaverRefreshTime

                // A click logs the enum constant's name and then hands the option up; renaming a
                // constant therefore changes the value recorded under Frequency.
                tableCheck(
                    text = label,
                    shape = position,
                    selected = isSelected,
                    onClick = {
                        AnalyticsManager.trackEvent(
                            "Screen Saver Frequency - Selected",
                            mapOf("Frequency" to frequency.name)
                        )
                        onFrequencySelected(frequency)
                    },
                    leadingContent = {
                        FrequencyRadioButton(
                            frequency = frequency,
                            getScreenSaverRefreshTime = getScreenSaverRefreshTime
                        )
                    }
                )
            }
        }
    }
}

@Composable
private fun FrequencyRadioButton(
    frequency: ScreenSaverRefreshTime,
    getScreenSaverRefreshTime: ScreenSaverRefreshTime
) {
    // checked repeats the comparison used for the row's isSelected, so both must receive the same
    // current value or the row and its check mark would disagree.
    oldCheckCheck(
        checked = frequency == getScreenSaverRefreshTime,
        modifier = Modifier.size(26.dp)
    )
}

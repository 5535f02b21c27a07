/*
 * Lets the user choose how often the wallpaper refreshes, from every WallpaperRefreshTime value,
 * shown as a grouped table with the current choice checked. WallpaperRefreshScreen collects the
 * options and context and passes them through WallpaperRefreshContent to WallpaperFrequencyList,
 * which draws one row per option. No selection state is held here: a tap logs an event and calls
 * onChange. The check mark moves only when the caller recomposes with a new current value. The
 * top-bar icon and system back both lead to onNavigationClick.
 */
package hr

import android.content.Context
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
import com.velmerel.model.WallpaperRefreshTime
import labels.refreshTimeLabel
import labels.refreshTimeShortLabel
import app.res.StringIds
import app.ui.tables.BackHandlerTracker
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.introductionTitle
import app.view.components.oldCheckCheck
import app.view.components.rowPosition
import com.velmerel.view.components.ScreenTopBar
import app.view.components.tableCheck
import tables.tableGroup
import app.view.components.tableGroupElevation
import ui.theme.AppTheme

/**
 * Screen for selecting wallpaper refresh frequency.
 */
@Composable
fun WallpaperRefreshScreen(
    current: WallpaperRefreshTime,
    shortNames: Boolean = false,
    onChange: (WallpaperRefreshTime) -> Unit,
    onNavigationClick: () -> Unit
) {
    val context = LocalContext.current
    // remember keeps the list across recompositions. Its order is the enum's declaration order,
    // which sets the row order and decides which rows sit at the ends of the group.
    val frequencies = remember { WallpaperRefreshTime.values().toList() }

    ScreenViewedEffect("Wallpaper Frequency Selection Screen - Viewed")
    Scaffold(
        topBar = { WallpaperRefreshTopBar(onNavigationClick) },
        containerColor = AppTheme.colorScheme.screenBackground
    ) { innerPadding ->
        WallpaperRefreshContent(
            frequencies = frequencies,
            shortNames = shortNames,
            context = context,
            time = current,
            onChange = onChange,
            innerPadding = innerPadding
        )
    }

    // System back ends in the same onNavigationClick as the top-bar icon. Only the icon path calls
    // trackBackNavigation directly here.
    BackHandlerTracker("Wallpaper Frequency Selection Screen") { onNavigationClick() }
}

@Composable
private fun WallpaperRefreshTopBar(onNavigationClick: () -> Unit) {
    ScreenTopBar(
        title = stringResource(StringIds.wallpaperRefreshTitle),
        navigationIcon = { WallpaperRefreshBackButton(onNavigationClick) }
    )
}

@Composable
private fun WallpaperRefreshBackButton(onNavigationClick: () -> Unit) {
    BackNavigationIcon(
        onClick = {
            AnalyticsManager.trackBackNavigation("Wallpaper Frequency Selection Screen")
            onNavigationClick()
        }
    )
}

@Composable
private fun WallpaperRefreshContent(
    frequencies: List<WallpaperRefreshTime>,
    shortNames: Boolean,
    context: Context,
    time: WallpaperRefreshTime,
    onChange: (WallpaperRefreshTime) -> Unit,
    innerPadding: PaddingValues
) {
    // The two padding calls stack: the Scaffold's insets apply first, then a fixed 16dp margin
    // inside them.
    Column(
        modifier = Modifier
            .padding(innerPadding)
            .padding(16.dp)
    ) {
        introductionTitle(stringResource(StringIds.wallpaperRefreshDescription))
        Column(
            modifier = Modifier.tableGroupElevation()
        ) {
            // Zero content padding lets the rows run to the group's edges.
            tableGroup(contentPadding = PaddingValues(0.dp)) {
                WallpaperFrequencyList(
                    frequencies = frequencies,
                    shortNames = shortNames,
                    context = context,
                    time = time,
                    onChange = onChange
                )
            }
        }
    }
}

@Composable
private fun WallpaperFrequencyList(
    frequencies: List<WallpaperRefreshTime>,
    shortNames: Boolean,
    context: Context,
    time: WallpaperRefreshTime,
    onChange: (WallpaperRefreshTime) -> Unit
) {
    Column {
        frequencies.forEachIndexed { index, f ->
            val title = if (shortNames) refreshTimeShortLabel(context, f) else refreshTimeLabel(context, f)
            tableCheck(
                text = title,
                onClick = {
                    AnalyticsManager.logEventWithProperties("Wallpaper Frequency - Selected", mapOf("Frequency" to f.name))
                    onChange(f)
                },
                selected = f == time,
                shape = rowPosition(frequencies.indices, index),
                trailingContent = {
                    FrequencyRadioButton(option = f, current = time)
                }
            )
        }
    }
}

@Composable
private fun FrequencyRadioButton(option: WallpaperRefreshTime, current: WallpaperRefreshTime) {
    // The check mark is drawn at a fixed 26dp whether or not it is selected.
    oldCheckCheck(
        checked = option == current,
        modifier = Modifier.size(26.dp)
    )
}

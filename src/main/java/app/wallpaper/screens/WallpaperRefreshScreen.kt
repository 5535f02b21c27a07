/*
 * Shows every WallpaperRefreshTime value as a checkable row in a single elevated table and reports
 * the tapped value through onChange after logging an analytics action. The screen keeps no
 * selection state: the checked row is whichever value equals current, so the caller must pass the
 * new value back for the check mark to move. The top-bar back icon and BackHandlerTracker both end
 * in onNavigationClick.
 */
package app.wallpaper.screens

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
import app.content.refreshTimeDescription
import app.content.refreshTimeLabel
import app.resources.ResourceIds
import app.theme.AppTheme
import app.ui.tables.BackHandlerTracker
import app.ui.tables.introductionTitle
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.ScreenTopBar
import app.view.components.oldCheckCheck
import app.view.components.tableCheck
import app.view.components.shapeForIndex
import app.view.components.showTableRow
import app.view.components.tableGroupElevation
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.model.WallpaperRefreshTime

/**
 * showDescription picks refreshTimeDescription instead of refreshTimeLabel as the text of every
 * row.
 */
@Composable
fun WallpaperRefreshScreen(
    current: WallpaperRefreshTime,
    showDescription: Boolean = false,
    onChange: (WallpaperRefreshTime) -> Unit,
    onNavigationClick: () -> Unit
) {
    val context = LocalContext.current
    // Built once per composition and kept across recompositions; rows appear in enum declaration
    // order, which also decides each row's position-based shape.
    val refreshTimes = remember { WallpaperRefreshTime.values().toList() }
    
    // Screen viewed tracking
    ScreenViewedEffect("Wallpaper Frequency Selection Screen - Viewed")
    
    Scaffold(
        topBar = { 
            ScreenTopBar(
                title = stringResource(ResourceIds.wallpaperRefreshTitle),
                navigationIcon = {
                    BackNavigationIcon(
                        onClick = {
                            AnalyticsManager2.trackBackButton("Wallpaper Frequency Selection Screen")
                            onNavigationClick()
                        }
                    )
                }
            ) 
        },
        containerColor = AppTheme.colorScheme.background
    ) { innerPadding ->
        Column(
            Modifier
                .padding(innerPadding)
                .padding(16.dp)
        ) {
            introductionTitle(stringResource(ResourceIds.wallpaperRefreshIntroduction))
            
            Column(modifier = Modifier.tableGroupElevation()) {
                showTableRow(contentPadding = PaddingValues(0.dp)) {
                    Column {
                        // The index i is passed with the full index range to shapeForIndex, so
                        // with three values the rows get positions 0, 1 and 2 of 0..2.
                        refreshTimes.forEachIndexed { i, refreshTime ->
                            val label = if (showDescription) 
                                refreshTimeDescription(context, refreshTime)
                            else
                                refreshTimeLabel(context, refreshTime)
                            tableCheck(
                                label, 
                                { 
                                    // The enum constant's name is logged as the Frequency value,
                                    // and onChange runs even when the tapped row is already
                                    // current.
                                    AnalyticsManager2.registerAction("Wallpaper Frequency - Selected", mapOf("Frequency" to refreshTime.name))
                                    onChange(refreshTime) 
                                }, 
                                refreshTime==current, 
                                shapeForIndex(refreshTimes.indices, i), 
                                trailingContent = { oldCheckCheck(refreshTime==current, Modifier.size(26.dp)) }
                            )
                        }
                    }
                }
            }
        }
    }
    
    BackHandlerTracker(
        screenName = "Wallpaper Frequency Selection Screen",
        onBack = { onNavigationClick() }
    )
}

/*
 * Shows every WallpaperType as a checkable row in one grouped table and reports the user's choice
 * through onChange. The screen holds no selection of its own: the caller owns current, and the
 * checkmark moves only when the caller passes a new value back. Each tap logs an analytics event
 * with the type's enum name before calling onChange. The top-bar back icon logs a back event
 * before navigating, while system back goes through BackHandlerTracker.
 */
package hr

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
import app.res.StringIds
import app.ui.tables.BackHandlerTracker
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.CheckCheck
import app.view.components.IntroductionTitle
import com.velmerel.view.components.ScreenTopBar
import app.ui.tables.TableCheck
import app.ui.tables.TableRow
import app.ui.tables.ScreenViewedEffect
import app.view.components.rowPosition
import app.view.components.tableGroupElevation
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.WallpaperType
import ui.theme.AppTheme
import util.WallpaperUtils

@Composable
fun WallpaperTypeScreen(
    current: WallpaperType,
    onChange: (WallpaperType) -> Unit,
    onNavigationClick: () -> Unit
) {
    val context = LocalContext.current
    // remember builds the list once and keeps it across recompositions. Its enum declaration order
    // sets both the row order and the indices used for row positions.
    val types = remember { WallpaperType.values().toList() }

    ScreenViewedEffect(
        action = "Wallpaper Location Selection Screen - Viewed",
    )

    Scaffold(
        containerColor = AppTheme.colorScheme.screenBackground,
        topBar = {
            ScreenTopBar(
                title = stringResource(StringIds.wallpaper_location_title),
                navigationIcon = {
                    BackNavigationIcon(
                        onClick = remember(onNavigationClick) {
                            {
                                // The back event is logged before navigating. The lambda is keyed
                                // on onNavigationClick, so it is rebuilt only when that callback
                                // changes.
                                AnalyticsManager.trackBack("Wallpaper Location Selection Screen")
                                onNavigationClick()
                            }
                        }
                    )
                }
            )
        },
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .padding(paddingValues)
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top
            ) {
                IntroductionTitle(stringResource(StringIds.wallpaper_location_subtitle))
                Column(modifier = Modifier.tableGroupElevation()) {
                    TableRow(contentPadding = PaddingValues(0.dp)) {
                        Column {
                            // Each row's position comes from where its index falls in
                            // types.indices; for three types the range is 0..2.
                            types.forEachIndexed { index, type ->
                                TableCheck(
                                    title = WallpaperUtils.getWallpaperTitle(context, type),
                                    onClick = remember(type, onChange) {
                                        {
                                            // The event fires on every tap, including a tap on the
                                            // row that is already selected, because nothing
                                            // compares type with current first.
                                            AnalyticsManager.trackEvent(
                                                name = "Wallpaper Location - Selected",
                                                properties = mapOf(
                                                    "Location" to type.name
                                                )
                                            )
                                            onChange(type)
                                        }
                                    },
                                    isSelected = type == current,
                                    position = types.indices.rowPosition(index),
                                    trailingContent = {
                                        CheckCheck(
                                            checked = type == current,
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
    )

    // System back calls onNavigationClick directly, without the trackBack call that the top-bar
    // icon makes.
    BackHandlerTracker("Wallpaper Location Selection Screen", onBack = remember(onNavigationClick) {
        {
            onNavigationClick()
        }
    })
}

/*
 * Renders a single-choice screen that lists every WallpaperType value as a table row, marks the
 * row equal to `current` and reports taps through `onChange`. The screen keeps no selection state
 * of its own, so a tapped row shows as selected only after the caller passes the new value back as
 * `current`. The top-bar icon and the system back handler both lead to `onNavigationClick`, and
 * the icon path records a back-button analytics event first.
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
import app.R
import app.content.wallpaperTypeLabel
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
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.Analytics
import com.velmerel.model.WallpaperType

@Composable
fun WallpaperTypeScreen(
    current: WallpaperType,
    onChange: (WallpaperType) -> Unit,
    onNavigationClick: () -> Unit,
) {
    // The enum list is remembered so it is built once rather than on every recomposition; its
    // declaration order sets the row order and decides which row counts as last.
    val locations = remember { WallpaperType.values().toList() }
    val context = LocalContext.current

    ScreenViewedEffect(
        action = "Wallpaper Location Selection Screen - Viewed",
    )

    Scaffold(
        topBar = {
            ScreenTopBar(
                stringResource(R.string.wallpaper_location_title),
                navigationIcon = {
                    BackNavigationIcon {
                        // Tracking runs before `onNavigationClick`, so the event is recorded even
                        // if the callback removes this screen.
                        Analytics.trackBackButton(
                            "Wallpaper Location Selection Screen",
                        )
                        onNavigationClick()
                    }
                },
            )
        },
        containerColor = AppTheme.colorScheme.background,
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .padding(16.dp),
        ) {
            introductionTitle(stringResource(R.string.wallpaper_location_intro))

            Column(
                modifier = Modifier.tableGroupElevation(),
            ) {
                showTableRow(
                    contentPadding = PaddingValues(0.dp),
                    content = {
                        Column {
                            for ((i, loc) in locations.withIndex()) {
                                val label = wallpaperTypeLabel(context, loc)
                                // Passing `lastIndex` lets the helper tell first, middle and last
                                // rows apart; with three types, `lastIndex` is 2 and the rows get
                                // indices 0, 1 and 2.
                                val shape = shapeForIndex(locations.lastIndex, i)
                                // Enum values are distinct, so at most one row is selected, and
                                // the trailing check uses the same comparison.
                                val selected = loc == current

                                // Keying on the ordinal and `onChange` keeps one stable lambda per
                                // row, and rebuilds it when the caller supplies a new callback so
                                // an old one is never invoked.
                                val onClick = remember(loc.ordinal, onChange) {
                                    {
                                        // The action is logged with the enum constant's name
                                        // before the selection is handed to the caller.
                                        AnalyticsManager.registerAction(
                                            "Wallpaper Location - Selected",
                                            mapOf("Location" to loc.name),
                                        )
                                        onChange(loc)
                                    }
                                }

                                tableCheck(
                                    text = label,
                                    onClick = onClick,
                                    selected = selected,
                                    shape = shape,
                                    trailingContent = {
                                        oldCheckCheck(
                                            checked = loc == current,
                                            modifier = Modifier.size(26.dp),
                                        )
                                    },
                                )
                            }
                        }
                    },
                )
            }
        }
    }
    // This routes system back to the same callback; unlike the top-bar icon, this block does not
    // call `Analytics.trackBackButton` itself.
    BackHandlerTracker(screenName = "Wallpaper Location Selection Screen") {
        onNavigationClick()
    }
}

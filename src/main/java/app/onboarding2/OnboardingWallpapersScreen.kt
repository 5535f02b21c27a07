package app.onboarding2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.resources.ResourceIds
import app.view.components.OnboardingEmptyWallpaper
import app.view.components.OnboardingWallpaperPickerItem
import app.ui.tables.onboardingHeader
import app.ui.tables.PrimaryButton
import app.ui.tables.rememberSuspendClick
import com.velmerel.managers.ServiceLocator
import com.velmerel.model.Wallpaper
import com.velmerel.model.WallpaperType
import com.velmerel.model.themes.ThemePreview
import onboarding2.OnboardingCommon.horizontalAlignment as onboardingContentAlignment
import onboarding2.OnboardingCommon.columnPadding as onboardingScreenModifier
import onboarding2.rememberWallpaperLoader
import themes.picker.WallpaperPickerItem
import androidx.compose.ui.res.stringResource

/**
 * Screen for selecting onboarding wallpapers.
 *
 * Displays available wallpaper previews and allows the user to select one or none.
 *
 * @param selectedId The ID of the wallpaper selected initially.
 * @param onContinue Callback invoked with the selected wallpaper and corresponding theme (or null).
 */
@Composable
fun OnboardingWallpapersScreen(
    selectedId: String,
    onContinue: (Wallpaper?, ThemePreview?) -> Unit,
) {
    // Load available wallpaper items and theme previews from the repository
    val items = remember { ServiceLocator.getThemesRepository().getMixesForUi() }
    val themes = remember { ServiceLocator.getThemesRepository().getFallbackThemes() }

    // Initially selected item, falling back to the last one when the ID is not found
    val initialSelected = remember(selectedId, items) {
        // items.last() throws on an empty list, so the repository must return at least one
        // wallpaper. The fallback is never null, so the screen never starts on the "none" option.
        items.find { it.id == selectedId } ?: items.last()
    }
    // Holds the currently selected wallpaper preview item
    var selected by remember { mutableStateOf<WallpaperPickerItem?>(initialSelected) }
    // The loader is built from the initial item only. The item actually chosen is passed to load()
    // when the user continues.
    val wallpaperLoader = rememberWallpaperLoader(initialSelected)
    Column(
        modifier = onboardingScreenModifier,
        horizontalAlignment = onboardingContentAlignment,
    ) {
        onboardingHeader(
            title = stringResource(ResourceIds.onboardingWallpapersTitle),
            subtitle = stringResource(ResourceIds.onboardingWallpapersDescription),
        )
        // The weighted spacer pushes the grid and the button to the bottom of the screen.
        Spacer(Modifier.weight(1f))
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            contentPadding = PaddingValues(vertical = 24.dp),
            modifier = Modifier.fillMaxWidth(),
        ) {
            items(items) {
                // Render each wallpaper option with selection highlight
                OnboardingWallpaperPickerItem(
                    item = it,
                    selected = it == selected,
                    onClick = { selected = it },
                )
            }
            // The "none" cell is always the last grid cell, after every wallpaper.
            item {
                // Render an empty/none wallpaper option
                OnboardingEmptyWallpaper(selected = selected == null) { selected = null }
            }
        }
        // Continue button: invokes onContinue with selected wallpaper and theme
        PrimaryButton(
            text = stringResource(ResourceIds.onboardingWallpapersButton),
            modifier = Modifier.fillMaxWidth(),
            onClick = rememberSuspendClick {
                // Copy the delegated state into a local so the null check smart-casts and the
                // value stays fixed for the rest of this callback.
                val item = selected
                if (item != null) {
                    // A theme is matched by cover URL. If no preview shares the item's cover,
                    // onContinue gets the wallpaper with a null theme.
                    val theme = themes.find { it.cover.source == item.coverUrl }
                    val wallpaper = Wallpaper(
                        wallpapers = item.selection,
                        type = WallpaperType.HomeAndLock,
                    )
                    // onContinue runs from the load callback, so navigation waits until the chosen
                    // item has loaded.
                    wallpaperLoader.load(item) { onContinue(wallpaper, theme) }
                } else {
                    // The "none" option skips loading and reports neither a wallpaper nor a theme.
                    onContinue(null, null)
                }
            },
        )
    }
}

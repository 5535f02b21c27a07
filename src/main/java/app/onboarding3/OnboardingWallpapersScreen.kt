/*
 * Shows an onboarding step where the user picks a wallpaper from a three-column grid, or an empty
 * tile for no wallpaper, and then continues. The screen loads the wallpaper options and themes
 * once and keeps the current choice in local state. The grid gets a provider and a selector
 * lambda, so its tiles read and write that one state. On continue, a chosen option becomes a
 * home-and-lock Wallpaper plus its matching theme, passed through the delayed-selection helper.
 * With no choice, nulls are reported at once.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.alignment
import app.onboarding.contentModifier
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.rememberBlockingDelayedSelection
import app.onboarding.rememberOnboardingAppeared
import app.res.StringIds
import app.ui.tables.OnboardingEmptyWallpaper
import app.ui.tables.OnboardingWallpaperPickerItem
import app.ui.tables.PrimaryButton
import app.ui.tables.rememberRunAsync
import app.wallpapers.WallpaperOption
import com.velmerel.managers.ServiceLocator
import com.velmerel.model.Wallpaper
import com.velmerel.model.WallpaperType
import com.velmerel.model.themes.ThemeItem

@Composable
fun OnboardingWallpapersScreen(
    selectedId: String,
    onContinue: (Wallpaper?, ThemeItem?) -> Unit,
) {
    // Neither list has a remember key, so each repository call runs only on first composition.
    val wallpapers = remember {
        ServiceLocator.themesRepository.getOnboardingWallpapers()
    }
    val themes = remember {
        ServiceLocator.themesRepository.getThemes()
    }
    // If selectedId matches no option, the last option is used. The list therefore must not be
    // empty, since last() throws on an empty list.
    val defaultWallpaper = remember(wallpapers, selectedId) {
        wallpapers.firstOrNull { it.id == selectedId } ?: wallpapers.last()
    }
    // This has no key, so defaultWallpaper seeds the choice only once. A later change to
    // selectedId does not reset a choice the user has already made.
    var selectedWallpaper by remember { mutableStateOf<WallpaperOption?>(defaultWallpaper) }
    val blockingSelection = rememberBlockingDelayedSelection(defaultWallpaper)

    val appeared = rememberOnboardingAppeared()
    // This is the count of animation slots. The grid starts at index 2, and each wallpaper takes
    // one slot. The empty tile and the button take one slot each. With 5 wallpapers, totalItems is
    // 9: wallpapers use 2 to 6, the empty tile uses 7 and the button uses 8.
    val totalItems = wallpapers.size + 4

    Column(
        modifier = contentModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = alignment,
    ) {
        AnimatedOnboardingHeader(
            appeared = appeared,
            title = stringResource(StringIds.onboarding_wallpapers_title),
            description = stringResource(StringIds.onboarding_wallpapers_description),
            totalItems = totalItems,
        )

        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            contentPadding = PaddingValues(vertical = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            buildWallpaperGrid(
                wallpapers = wallpapers,
                isAnimationEnabled = appeared,
                startIndex = 2,
                totalItems = totalItems,
                currentWallpaperProvider = { selectedWallpaper },
                wallpaperSelector = { selectedWallpaper = it }
            )
        }

        PrimaryButton(
            text = stringResource(StringIds.onboarding_wallpapers_continue),
            modifier = Modifier
                .fillMaxWidth()
                .onboardingCtaEntrance(
                    appeared = appeared,
                    index = wallpapers.size + 3,
                    totalItems = totalItems,
                ),
            onClick = rememberRunAsync {
                // The state is copied once, so the null check, the theme lookup and the Wallpaper
                // all use the same choice.
                val selection = selectedWallpaper
                if (selection != null) {
                    // This is null when no theme id matches, and onContinue then gets a wallpaper
                    // with no theme.
                    val wallpaperTheme = themes.find { it.id == selection.themeId }
                    val wallpaper = Wallpaper(
                        id = selection.wallpaperId,
                        type = WallpaperType.HomeAndLock,
                    )
                    // onContinue is called only from the callback given to the blocking selection
                    // helper, with the wallpaper and theme built above.
                    blockingSelection.selectAfterDelay(selection) {
                        onContinue(wallpaper, wallpaperTheme)
                    }
                } else {
                    // Choosing the empty tile skips the helper and reports null for both arguments
                    // right away.
                    onContinue(null, null)
                }
            }
        )
    }
}

private fun LazyGridScope.buildWallpaperGrid(
    wallpapers: List<WallpaperOption>,
    isAnimationEnabled: Boolean,
    startIndex: Int,
    totalItems: Int,
    currentWallpaperProvider: () -> WallpaperOption?,
    wallpaperSelector: (WallpaperOption?) -> Unit,
) {
    // Tiles take cascade indices in list order from startIndex. A tile is marked selected when it
    // equals the provided option.
    itemsIndexed(wallpapers) { index, wallpaper ->
        val rowModifier = onboardingCascadeIn(
            modifier = Modifier,
            appeared = isAnimationEnabled,
            index = startIndex + index,
            totalItems = totalItems,
        )
        Box(
            modifier = rowModifier,
            contentAlignment = Alignment.Center,
        ) {
            OnboardingWallpaperPickerItem(
                wallpaperOption = wallpaper,
                isSelected = wallpaper == currentWallpaperProvider(),
                onClick = { wallpaperSelector(wallpaper) }
            )
        }
    }
    // The empty tile comes after every wallpaper, in slot startIndex plus the list size. It counts
    // as selected whenever the provider returns null.
    item {
        val rowModifier = onboardingCascadeIn(
            modifier = Modifier,
            appeared = isAnimationEnabled,
            index = startIndex + wallpapers.size,
            totalItems = totalItems,
        )
        Box(
            modifier = rowModifier,
            contentAlignment = Alignment.Center,
        ) {
            OnboardingEmptyWallpaper(
                isSelected = currentWallpaperProvider() == null,
                onClick = { wallpaperSelector(null) }
            )
        }
    }
}

/*
 * Shows the onboarding theme picker and hands the chosen theme id to `onContinue` once that theme
 * is ready. `ThemesScreen` builds the theme list once, holds the current selection and a loading
 * flag, and passes callbacks down to `ThemesContent`. On continue, the selection goes through a
 * blocking delayed selection. A theme that is not cached is prefetched behind a loading dialog,
 * and a failed prefetch falls back to the last theme. `ThemesContent` and `themesGrid` lay out the
 * header, a three-column grid and the button, and share one entrance flag and one staggered index
 * range.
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
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingContentModifier
import app.onboarding.onboardingCtaEntrance
import app.onboarding.onboardingHorizontalAlignment
import app.onboarding.rememberBlockingDelayedSelection
import app.onboarding.rememberOnboardingAppeared
import app.res.StringIds
import app.skin.SkinManager
import app.ui.tables.LoadingDialog
import app.ui.tables.OnboardingThemeItem
import app.ui.tables.PrimaryButton
import app.ui.tables.onboardingContentWrapper
import app.ui.tables.rememberRunAsync
import app.util.AppInstallChecker
import background.BackgroundType
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.model.themes.ThemeItem
import com.velmerel.model.themes.ThemeStyle
import onboarding.ThemePrefetcher
import themes.ThemeListBuilder

@Composable
fun ThemesScreen(
    userTheme: String,
    onContinue: (String) -> Unit,
) {
    // Computed once, because `remember` has no keys, so later skin changes do not rebuild it. Skin
    // themes are used only when they are non-null and non-empty; otherwise repository defaults go
    // through `ThemeListBuilder` with the install flag.
    val themes = remember {
        val base = SkinManager.getState().value?.themes
            ?.takeIf { it.isNotEmpty() }
            ?: ThemeListBuilder.build(
                ServiceLocator.getThemesRepository().defaults(true),
                AppInstallChecker.isInstalled(),
            )
        // Copies the list into a snapshot state list, so the override can change the first slot in
        // place.
        base.toMutableStateList().apply {
            if (AppInstallChecker.isInstalled() && listOf("iam", "vocabulary", "zalrovia").contains("motivation")) {
                val onboardingOverride = if (listOf("iam").contains("motivation")) {
                    ThemeItem(
                        id = "37dc038d-0b28-4927-87fb-896474a0190a",
                        name = "iamdefaultdark",
                        background = "#443635",
                        premium = true,
                        beta = false,
                        style = ThemeStyle(
                            type = BackgroundType.image,
                            background = "https://cdn.example/images/image_western_iam_Iamdefaultdark_thumbnail.jpg",
                        ),
                    )
                } else {
                    ThemeItem(
                        id = "65dfa04a-e5e5-45f7-9a89-13f0e6797408",
                        name = "defaultdarkvoc",
                        background = "#262626",
                        premium = true,
                        beta = false,
                        style = ThemeStyle(
                            type = BackgroundType.image,
                            background = "https://cdn.example/images/image_western_abcd_defaultdarkvoc_thumbnail.jpg",
                        ),
                    )
                }

                // Replacing slot 0 keeps the list size, so grid positions and stagger counts stay
                // the same. The override is inserted only when the list is empty, which leaves
                // exactly one entry.
                if (isNotEmpty()) this[0] = onboardingOverride
                else add(0, onboardingOverride)
            }
        }
    }
    // The starting selection is the theme whose id matches `userTheme`, or else the last theme.
    // This needs a non-empty list, because `last()` throws on an empty one.
    var selectedTheme by remember {
        mutableStateOf(themes.find { it.id == userTheme } ?: themes.last())
    }
    // Given the same starting theme as `selectedTheme`, computed on its own call.
    val blockingDelaySelection = rememberBlockingDelayedSelection(
        themes.find { it.id == userTheme } ?: themes.last()
    )
    // Set only around the prefetch below. While it is true, the loading dialog is composed over
    // the content.
    var isLoading by remember { mutableStateOf(false) }

    if (isLoading) {
        LoadingDialog(
            message = stringResource(StringIds.loading),
        )
    }
    ThemesContent(
        themes = themes,
        selectedTheme = selectedTheme,
        onThemeSelected = { theme ->
            selectedTheme = theme
            AnalyticsManager.trackEvent(
                eventType = "Onboarding Theme - Theme Option Selected",
                eventProperties = mapOf(
                    "Theme" to theme.name,
                    "Position" to themes.indexOf(theme)
                )
            )
        },
        onContinue = rememberRunAsync {
            // `Position` is the index of the selection in `themes`, found by `indexOf`, which uses
            // equality.
            AnalyticsManager.trackEvent(
                eventType = "Onboarding Theme - Continue Button Tapped",
                eventProperties = mapOf(
                    "Theme" to selectedTheme.name,
                    "Position" to themes.indexOf(selectedTheme)
                )
            )
            // The value is read only after `selectOnceDelayed` returns. If the callback has not
            // set it by then, `pickedTheme` stays null and the tap does nothing.
            var pickedTheme: ThemeItem? = null
            blockingDelaySelection.selectOnceDelayed(
                selectedTheme,
            ) {
                pickedTheme = it
            }

            pickedTheme?.let {
                // A theme already cached skips the prefetch. So does the last theme, since it is
                // also the fallback target.
                if (ThemePrefetcher.isCached(it.id) || it == themes.last()) {
                    onContinue(it.id)
                } else {
                    // The flag is raised before the prefetch call and lowered right after it, so
                    // the dialog covers the whole wait.
                    isLoading = true
                    val ok = ThemePrefetcher.prefetch(it.id)
                    isLoading = false
                    if (ok) {
                        onContinue(it.id)
                    } else {
                        // A failed prefetch never blocks onboarding; it continues with the last
                        // theme's id instead of the picked one.
                        onContinue(themes.last().id)
                    }
                }
            }
        }
    )
}

@Composable
fun ThemesContent(
    themes: List<ThemeItem>,
    selectedTheme: ThemeItem,
    onThemeSelected: (ThemeItem) -> Unit,
    onContinue: () -> Unit,
) {
    // Shared one-shot entrance gate for the header, the grid and the button.
    val headerAppeared = rememberOnboardingAppeared()
    val themeCount = themes.size
    // Staggered entrance positions: themes start at 2, the continue button comes last.
    val itemCount = themeCount + 3
    Column(
        modifier = onboardingContentModifier,
        horizontalAlignment = onboardingHorizontalAlignment,
    ) {
        AnimatedOnboardingHeader(
            appeared = headerAppeared,
            title = stringResource(StringIds.themesTitle),
            subtitle = stringResource(StringIds.themesSubtitle),
            itemCount = itemCount,
        )
        // `weight(1f)` gives the grid the height left in the column, so the button stays below it
        // while the grid scrolls.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.fillMaxWidth().weight(1f),
            contentPadding = PaddingValues(vertical = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.Top),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            themesGrid(
                list = themes,
                appeared = headerAppeared,
                indexOffset = 2,
                itemCount = itemCount,
                selectedTheme = selectedTheme,
                onThemeSelected = onThemeSelected,
            )
        }
        // Always `itemCount - 1`, so the button animates after every theme cell.
        val ctaIndex = themeCount + 2
        onboardingContentWrapper(
            Modifier.onboardingCascadeIn(headerAppeared, ctaIndex, itemCount)
        )
        // Entrance animation on buttons
        PrimaryButton(
            title = stringResource(StringIds.continueLabel),
            modifier = Modifier.fillMaxWidth().onboardingCtaEntrance(headerAppeared, ctaIndex, itemCount),
            onClick = onContinue,
        )
    }
}

/**
 * Each cell's cascade index is `indexOffset + index`, so with an offset of 2 the first theme is at
 * 2.
 */
private fun LazyGridScope.themesGrid(
    list: List<ThemeItem>,
    appeared: Boolean,
    indexOffset: Int,
    itemCount: Int,
    selectedTheme: ThemeItem,
    onThemeSelected: (ThemeItem) -> Unit,
) = itemsIndexed(list) { index, currentTheme ->
    // Staggered entrance for each theme cell.
    Box(
        modifier = Modifier.onboardingCascadeIn(appeared, indexOffset + index, itemCount),
        contentAlignment = Alignment.Center,
    ) {
        // A cell counts as selected when its theme is `==` to `selectedTheme`. Tapping it only
        // reports the theme upward; the highlight changes when the parent passes the new selection
        // back.
        OnboardingThemeItem(
            theme = currentTheme,
            isSelected = currentTheme == selectedTheme,
            onClick = {
                onThemeSelected(currentTheme)
            },
        )
    }
}

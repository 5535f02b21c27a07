/*
 * Shows an onboarding step where the user picks a visual theme from a grid and then continues.
 * OnboardingThemesScreen builds the theme list from the bundled themes repository and holds the
 * current choice in Compose state. It passes both to the stateless OnboardingThemesScreenContent
 * together with two callbacks. Tapping an item updates the choice and logs an analytics action.
 * Continue logs the choice and hands it to the blocking selection helper, which then calls
 * onContinue with the theme id.
 */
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
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.content.MediaType2 as MediaType
import app.resources.R
import app.view.components.rememberLaunchAction
import app.onboarding.rememberBlockingDelayedSelection
import app.ui.tables.onboardingHeader
import app.view.components.OnboardingThemeItem
import app.ui.tables.PrimaryButton
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.model.themes.CoverPreview
import com.velmerel.model.themes.ThemePreview
import onboarding2.OnboardingCommon

@Composable
fun OnboardingThemesScreen(
    userTheme: String,
    onContinue: (String) -> Unit
) {
    // The list is built once and kept across recompositions by remember, and as a state list its
    // edits trigger recomposition.
    val themes = remember {
        val themes = ServiceLocator.getThemesRepository().getBundledThemes().toMutableStateList()
        if (SettingsManager.isPremium() && listOf("iam", "vocabulary").contains("motivation")) {
            val newTheme = if (listOf("iam").contains("motivation")) {
                ThemePreview(
                    "37dc038d-0b28-4927-87fb-896474a0190a",
                    "iamdefaultdark",
                    "#443635",
                    true,
                    false,
                    CoverPreview(
                        MediaType.image,
                        "https://cdn.example/images/image_western_iam_Iamdefaultdark_thumbnail.jpg"))
            } else {
                ThemePreview(
                    "65dfa04a-e5e5-45f7-9a89-13f0e6797408",
                    "defaultdarkvoc",
                    "#262626",
                    true,
                    false,
                    CoverPreview(
                        MediaType.image,
                        "https://cdn.example/images/image_western_abcd_defaultdarkvoc_thumbnail.jpg"))
            }
            // Overwriting index 0 keeps the list length unchanged; only an empty list grows, to
            // one item.
            if (themes.isNotEmpty()) {
                themes[0] = newTheme
            } else {
                themes.add(0, newTheme)
            }
        }
        themes
    }

    val selectedTheme = remember {
        // The start choice is the theme whose id equals userTheme, falling back to the first
        // theme, so an unknown id selects themes[0]. first() throws on an empty list, so at least
        // one theme is required.
        mutableStateOf(themes.firstOrNull { it.id == userTheme } ?: themes.first())
    }

    // The helper is seeded with the same start theme as selectedTheme, so both begin in agreement.
    val blocking = rememberBlockingDelayedSelection(
        initialValue = themes.firstOrNull { it.id == userTheme } ?: themes.first())

    // Position comes from indexOf, which matches by equality, so it is -1 if the theme is not in
    // the list.
    val onThemeSelected = { theme: ThemePreview ->
        selectedTheme.value = theme
        AnalyticsManager.registerAction(
            name = "Onboarding Theme - Theme Option Selected",
            params = mapOf(
                "Theme" to theme.name,
                "Position" to themes.indexOf(theme)))
    }

    // selectedTheme.value is read when the button is clicked, so the latest tap is what gets
    // logged and passed on.
    val onContinueClick = rememberLaunchAction {
        AnalyticsManager.registerAction(
            name = "Onboarding Theme - Continue Button Tapped",
            params = mapOf(
                "Theme" to selectedTheme.value.name,
                "Position" to themes.indexOf(selectedTheme.value)))
        // onContinue receives only the theme id, not the preview object.
        blocking.selectAfterDelay(selectedTheme.value) { theme ->
            onContinue((theme as ThemePreview).id)
        }
    }

    OnboardingThemesScreenContent(
        themes = themes,
        selectedTheme = selectedTheme.value,
        onThemeSelected = onThemeSelected,
        onContinue = onContinueClick)
}

@Composable
fun OnboardingThemesScreenContent(
    themes: List<ThemePreview>,
    selectedTheme: ThemePreview,
    onThemeSelected: (ThemePreview) -> Unit,
    onContinue: () -> Unit
) {
    Column(
        modifier = OnboardingCommon.columnPadding,
        horizontalAlignment = OnboardingCommon.horizontalAlignment,
    ) {
        onboardingHeader(
            title = stringResource(R.string.lbl_onboarding_themes_title),
            subtitle = stringResource(R.string.lbl_onboarding_themes_description)
        )
        // A weighted spacer takes the free height above the grid, pushing the grid and button
        // toward the bottom of the column.
        Spacer(Modifier.weight(1f))
        // The grid has three fixed columns with 12dp gaps, so seven themes fill three rows of 3, 3
        // and 1.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(vertical = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            items(themes) { theme ->
                val isSelected = theme == selectedTheme
                OnboardingThemeItem(
                    theme = theme,
                    selected = isSelected,
                    onClick = { onThemeSelected(theme) }
                )
            }
        }
        PrimaryButton(
            text = stringResource(R.string.lbl_onboarding_themes_continue),
            modifier = Modifier.fillMaxWidth(),
            onClick = onContinue)
    }
}

/*
 * Shows a first onboarding preview: a quote drawn over the chosen theme's background, with a
 * continue button below it. The public screen gets a view model keyed per instance and clears its
 * continue flag once for each view model. It collects the view model's UI state and passes the
 * quote and theme to the private content composable. The content composable picks button colors
 * from the brightness of the theme background. It starts the quote and button entrances only once
 * the screen has appeared and both quote and theme are loaded.
 */
package app.onboarding3

import app.ui.tables.PrimaryButton
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velmerel.model.Quote
import onboarding2.OnboardingData
import app.view.components.ThemeBackgroundForTheme as ThemeMediaBackground
import app.view.components.ThemeText as ThemeQuoteText
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.onboardingIllustrationReveal
import app.onboarding.rememberOnboardingAppeared
import app.res.StringIds
import app.theme.chooseColors
import ui.theme.AppTheme
import app.theme.LocalColors as LocalThemeProvider
import theme.ThemeDetail as ThemePreview
import themes.ThemeUtils
import app.common.util.toColorInt
import app.common.util.isDarkColor

@Composable
fun OnboardingFirstContentPreviewScreen(
    themeSelected: String,
    onboardingData: OnboardingData,
    instanceKey: String,
    onContinue: () -> Unit,
) {
    // The key includes instanceKey, so each instanceKey gets its own view model. The factory
    // lambda runs only when no instance exists for that key, so later values of themeSelected or
    // onboardingData do not reach an existing instance.
    val viewModel: OnboardingPreviewViewModel = viewModel(
        key = "firstContentPreview#$instanceKey",
    ) {
        OnboardingPreviewViewModel(
            themeId = themeSelected,
            onboardingData = onboardingData,
        )
    }

    // Keyed on the view model, so this runs when the screen enters composition or a different
    // instance comes back, not on every recomposition.
    LaunchedEffect(viewModel) {
        viewModel.resetContinueTapped()
    }

    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    OnboardingFirstContentPreviewContent(
        quote = uiState.quote,
        themePreview = uiState.theme,
        onContinue = {
            if (viewModel.tryContinue()) {
                onContinue()
            }
        },
    )
}

@Composable
private fun OnboardingFirstContentPreviewContent(
    quote: Quote?,
    themePreview: ThemePreview?,
    onContinue: () -> Unit,
) {
    val context = LocalContext.current
    // Without a theme the app's own color scheme is used for the button
    val onboardingColorScheme = themePreview?.let { theme ->
        val bgColor = ThemeUtils.backgroundColor(theme).toColorInt(context)
        // A dark background gives chooseColors(false) and a light one gives chooseColors(true).
        chooseColors(!isDarkColor(bgColor))
    } ?: AppTheme.colorScheme
    val entranceTarget = rememberOnboardingAppeared()
    val isInspectionMode = LocalInspectionMode.current
    // Previews show the quote right away
    val quoteVisible = remember { mutableStateOf(isInspectionMode) }
    // Both must be present, because the quote text below needs the theme to render.
    val contentDataReady = quote != null && themePreview != null

    // The effect restarts when either key changes but only ever sets true. Once the quote is
    // revealed it stays visible, even if the appearance flag or the data changes later.
    LaunchedEffect(entranceTarget, contentDataReady) {
        if (entranceTarget && contentDataReady) {
            quoteVisible.value = true
        }
    }

    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        // The background reveal follows entranceTarget alone, so it can play before the quote data
        // is ready.
        themePreview?.let { theme ->
            ThemeMediaBackground(
                theme = theme,
                modifier = Modifier.fillMaxSize().onboardingIllustrationReveal(
                    visible = entranceTarget,
                ),
            )
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.BottomCenter)
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // weight(1f) gives this box the height left after the spacer and button, which keeps
            // the button at the bottom.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                if (quote != null && themePreview != null) {
                    ThemeQuoteText(
                        theme = themePreview,
                        quote = quote,
                        modifier = Modifier
                                .fillMaxWidth()
                                .verticalScroll(rememberScrollState())
                                .padding(horizontal = 12.dp)
                                .testTag("onb_first_content_preview_quote").onboardingCascadeIn(
                            visible = quoteVisible.value,
                            index = 0,
                            step = 2,
                        ),
                    )
                }
            }

            Spacer(modifier = Modifier.height(24.dp))

            // Only the button takes the theme-derived colors; the quote keeps its own theme
            // styling.
            CompositionLocalProvider(LocalThemeProvider provides onboardingColorScheme) {
                // Index 1 after the quote's index 0, with the same step and visibility flag, so
                // the button enters after the quote. Enabled and pressable depend only on quote,
                // not on the theme.
                PrimaryButton(
                    text = stringResource(StringIds.next),
                    modifier = Modifier
                            .fillMaxWidth()
                            .testTag("onboarding.firstContentPreview.continue").onboardingCtaEntrance(
                        visible = quoteVisible.value,
                        index = 1,
                        step = 2,
                        pressable = quote != null,
                    ),
                    enabled = quote != null,
                    onClick = onContinue,
                )
            }
        }
    }
}

/*
 * Shows an onboarding screen with a theme's full-screen background, a quote title that may include
 * the user's name, and a continue button. The theme loads asynchronously from the themes
 * repository. Until it arrives, only the button is drawn, and it uses the app colors. Once the
 * theme is present, the button colors are derived from the brightness of the theme's text color.
 * Tapping the button logs an analytics event and then runs the caller's callback.
 */
package app.onboarding3

import app.ui.tables.PrimaryButton
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import ui.theme.AppTheme
import app.design.LocalAppColors
import app.design.appColors
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.onboardingIllustrationReveal
import app.onboarding.rememberOnboardingAppeared
import app.preview.ThemePreview
import app.preview.themeTextColor
import app.res.StringIds
import app.themes.DefaultThemes
import app.ui.tables.ThemeMediaBackground
import app.ui.tables.ThemeTextLabel
import app.util.isLightColor
import app.util.resolveColor
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContext
import com.velmerel.managers.UsernameHistory
import androidx.compose.ui.res.stringResource

@Composable
fun OnboardingQuoteScreen(
    themeId: String = DefaultThemes.defaultMotivation.id,
    onContinue: () -> Unit,
) {
    // The producer runs in a coroutine when the screen enters composition. quotePreview stays null
    // until it assigns value, and stays null for good if the theme still can't be found after
    // fetching.
    val quotePreview by produceState<ThemePreview?>(null) {
        // Try to get from cache first, then fetch if needed
        val repo = AppContext.themesRepository
        var theme = repo.findTheme(themeId)
        // The theme is fetched only on a cache miss, and the lookup is repeated afterwards because
        // fetchTheme's own result is not used.
        if (theme == null) {
            repo.fetchTheme(themeId)
            theme = repo.findTheme(themeId)
        }
        value = theme
    }

    // resolveColor needs the context to turn the theme's text color into a concrete color value.
    val context = LocalContext.current
    // Button colors follow the theme's text color; the app colors apply until the theme is loaded
    val buttonColors = quotePreview?.let { preview ->
        appColors(!isLightColor(Color(resolveColor(themeTextColor(preview), context))))
    } ?: AppTheme.colors

    // The username is read once, on first composition, so later changes in UsernameHistory do not
    // update the title while this screen is shown.
    val username by remember { mutableStateOf(UsernameHistory.username) }

    // This one flag drives the background, label and button entrances, so all three animate from
    // the same moment.
    val appeared = rememberOnboardingAppeared()

    Box(Modifier.fillMaxSize()) {
        // Full-bleed theme background with the illustration reveal
        quotePreview?.let { preview ->
            ThemeMediaBackground(
                theme = preview,
                modifier = Modifier
                    .fillMaxSize()
                    .onboardingIllustrationReveal(appeared = appeared)
            )
        }

        // Content drawn over the background, padded 24
        Column(
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.BottomCenter)
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This spacer and the one below have equal weights, so the label sits midway in the
            // space above the button.
            Spacer(Modifier.weight(1f))

            // Theme text label with the cascade entrance
            quotePreview?.let { theme ->
                ThemeTextLabel(
                    customText = getQuoteName(username),
                    themePreview = theme,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp)
                        .onboardingCascadeIn(appeared, 0, 2)
                )
            }

            Spacer(Modifier.weight(1f))

            // With two stagger steps, the label takes index 0 and the button takes index 2 - 1 =
            // 1, so the button enters last.
            val staggerCount = 2

            // Single continue button, revealed as the last step of the stagger
            CompositionLocalProvider(LocalAppColors provides buttonColors) {
                PrimaryButton(
                    text = stringResource(StringIds.onboardingQuoteContinue),
                    modifier = Modifier
                        .fillMaxWidth()
                        .onboardingCtaEntrance(appeared, staggerCount - 1, staggerCount),
                    releasePressed = { continueButtonTapped(onContinue) }
                )
            }
        }

    }
}

private fun continueButtonTapped(block: () -> Unit) {
    // The event is logged before the callback runs, so it is sent even if the callback leaves the
    // screen.
    AnalyticsManager.trackEvent("Onboarding Quote Screen - Continue Button Tapped")
    block.invoke()
}

@Composable
fun getQuoteName(username: String?): String {
    // Null and empty usernames both get the title without a name. Any other username is formatted
    // into the named variant.
    return if (username.isNullOrEmpty()) {
        stringResource(StringIds.onboardingQuoteTitle)
    } else {
        stringResource(StringIds.onboardingQuoteTitleWithName, username)
    }
}

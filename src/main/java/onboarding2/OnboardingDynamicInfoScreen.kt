/*
 * Shows one informational onboarding step: an optional remote illustration, a centered headline
 * and one call-to-action button. All three animate in from a single shared first-appearance state.
 * Tapping the button logs a CTA analytics event tagged with the screen's event prefix, then
 * returns control through onContinue.
 */
package onboarding2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.Analytics
import com.velmerel.model.Screen
import app.ui.tables.PrimaryButton
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance as onboardingCtaReveal
import app.onboarding.onboardingIllustrationReveal
import app.onboarding.rememberOnboardingAppeared
import ui.theme.AppTheme

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun OnboardingDynamicInfoScreen(screen: Screen, onContinue: () -> Unit) {
    val context = LocalContext.current

    // imagen (opcional)
    val imageUrl = screen.image()
    // Null, empty and whitespace-only URLs all count as no image, which also switches the text
    // section to its centered layout.
    val showImage = !imageUrl.isNullOrBlank()

    // Missing content or a missing button falls back to an empty string, so the Text and the
    // button always get a non-null value.
    val title = screen.content?.title ?: ""
    val buttonText = screen.content?.button?.title ?: ""
    // One state feeds every reveal modifier, so the illustration, title and button animate as a
    // single sequence.
    val firstAppearance = rememberOnboardingAppeared()

    Column {
        if (showImage) {
            Spacer(Modifier.height(72.dp))
            // This box and the text section both have weight 1f, so after the fixed 72dp spacer
            // they split the remaining height evenly.
            Box(modifier = Modifier.weight(1f)) {
                GlideImage(
                    model = imageUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .onboardingIllustrationReveal(firstAppearance),
                    contentScale = ContentScale.Crop,
                )
            }
        }

        Column(
            modifier = OnboardingCommon.sectionPadding.weight(1f),
            horizontalAlignment = OnboardingCommon.horizontalAlignment,
        ) {
            // With no image, this spacer and the one before the button share the free space
            // equally, which puts the title halfway between the top and the button.
            if (!showImage) {
                Spacer(Modifier.weight(1f))
            }

            // Index 0 of 2 animated items, so the title reveals first and the button, at index 1,
            // follows it.
            Text(
                text = resolveString(title, context),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp)
                    .onboardingCascadeIn(firstAppearance, 0, 2),
                color = AppTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.headline,
            )

            Spacer(Modifier.weight(1f))

            PrimaryButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .onboardingCtaReveal(firstAppearance, 1, 2),
                text = resolveString(buttonText, context),
                onClick = {
                    Analytics.logEvent(AnalyticsManager.OnboardingEvents.ctaButtonTapped(screen.eventsPrefix()))
                    onContinue()
                },
            )
        }
    }
}

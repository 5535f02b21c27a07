/*
 * Renders one onboarding info screen described by a Screen model: an optional cropped image on
 * top, then a centered title and a call-to-action button. When the image URL is present and
 * non-blank, the image box and the text column each take weight 1f, so they split the free height
 * evenly. Without an image, spacers center the title instead. Tapping the button logs a CTA
 * analytics event built from the screen's events prefix, then calls onContinue.
 */
package app.onboarding2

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
import app.theme.AppTheme
import app.ui.tables.PrimaryButton
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.velmerel.managers.Analytics
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.model.Screen
import onboarding.dynamic.resolveText
import onboarding2.OnboardingCommon.horizontalAlignment as contentColumnAlignment
import onboarding2.OnboardingCommon.sectionPadding as contentColumnModifier

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
internal fun DynamicInfoScreen(screen: Screen, onContinue: () -> Unit) {
    val context = LocalContext.current
    val imageUrl = screen.image()

    Column {
        // Null and blank URLs are treated alike, so an empty image string adds neither the 72dp
        // top gap nor the image box.
        if (imageUrl != null && imageUrl.isNotBlank()) {
            Spacer(modifier = Modifier.height(72.dp))

            Box(
                modifier = Modifier.weight(1f),
            ) {
                // Crop fills the weighted box completely and may cut off the image edges instead
                // of letterboxing it.
                GlideImage(
                    model = imageUrl,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
        }

        Column(
            modifier = contentColumnModifier.weight(1f),
            horizontalAlignment = contentColumnAlignment
        ) {
            // Without an image, push the text down to the middle
            if (imageUrl == null || imageUrl.isBlank()) {
                // Together with the weighted spacer below the title, this gives equal free space
                // above and below it, which centers the title vertically.
                Spacer(modifier = Modifier.weight(1f))
            }

            // Centered title text
            val title = resolveText(screen.content?.title ?: "", context)
            Text(
                text = title,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
                color = AppTheme.colorScheme.onBackground,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.titleLarge
            )

            // CTA ...
            Spacer(modifier = Modifier.weight(1f))

            // If content or its button is missing, an empty string is passed to resolveText
            // instead of failing.
            val buttonTitle = resolveText(screen.content?.button?.title ?: "", context)

            // Tracking runs before onContinue, so the event is sent ahead of any navigation the
            // callback triggers.
            PrimaryButton(
                text = buttonTitle,
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    AnalyticsManager2.trackEvent(Analytics.CtaEvents.ctaButtonEvent(screen.eventsPrefix()))
                    onContinue()
                }
            )
        }
    }
}

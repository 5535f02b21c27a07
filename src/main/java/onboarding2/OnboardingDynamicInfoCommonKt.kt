/*
 * Builds the shared parts of a dynamic onboarding info screen from a Screen's content: a title and
 * optional subtitle header, a full-width cropped illustration loaded by URL with Glide, and a
 * continue button that logs an analytics event and then calls back. Each part takes a visible flag
 * that drives its entrance animation; the header and button also take an index and count, and by
 * default the header uses slots 0 and 1 and the button slot 2 of 3.
 */
package onboarding2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.onboardingIllustrationReveal
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.velmerel.managers.Analytics
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.Screen
import app.ui.tables.PrimaryButton
import app.ui.tables.onboardingSubtitle
import app.ui.tables.onboardingTitle

val imageHeight = 84.dp

@Composable
fun DynamicInfoContinueButton(
    screen: Screen,
    visible: Boolean,
    index: Int = 2,
    count: Int = 3,
    onContinue: () -> Unit
) {
    val context = LocalContext.current
    val title = resolveString(screen.content?.button?.title, context)
    // A missing or empty button title hides the button entirely, so this composable then offers no
    // continue action.
    if (title.isEmpty()) return

    val modifier = Modifier
        .fillMaxWidth()
        .padding(start = 24.dp, end = 24.dp, bottom = 24.dp)
        .onboardingCtaEntrance(visible, index, count)

    PrimaryButton(
        text = title,
        modifier = modifier,
        onClick = {
            Analytics.logEvent(
                AnalyticsManager.OnboardingEvents.continueButtonTapped(screen.eventsPrefix())
            )
            onContinue()
        }
    )
}

@Composable
fun DynamicInfoHeader(
    screen: Screen,
    visible: Boolean,
    modifier: Modifier = Modifier,
    index: Int = 0,
    count: Int = 3
) {
    val context = LocalContext.current
    val subtitle = resolveString(screen.content?.subtitle, context)

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The title box is always laid out, even when the title resolves to an empty string.
        Box(
            modifier = Modifier.onboardingCascadeIn(visible, index, count),
            contentAlignment = Alignment.Center
        ) { onboardingTitle(resolveString(screen.content?.title, context)) }

        // The subtitle takes index + 1, so with the default index 0 the title animates as step 0
        // and the subtitle as step 1 of 3.
        if (subtitle.isNotEmpty()) {
            Spacer(Modifier.height(16.dp))
            Box(
                modifier = Modifier.onboardingCascadeIn(visible, index + 1, count),
                contentAlignment = Alignment.Center
            ) { onboardingSubtitle(subtitle) }
        }
    }
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun DynamicInfoImage(
    url: String,
    aspect: Float,
    visible: Boolean,
    modifier: Modifier = Modifier
) {
    // Height comes from the width and aspect, so an aspect of 1.5 on a 300 dp width gives 200 dp,
    // and Crop fills that box.
    GlideImage(
        model = url,
        contentDescription = null,
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(aspect)
            .onboardingIllustrationReveal(visible),
        contentScale = ContentScale.Crop
    )
}

/*
 * Renders a generic onboarding page: an optional cropped image on top, then a title, a subtitle
 * and a full-width premium button that calls onContinue when tapped. Callers supply all the text
 * and the image, and the layout changes depending on whether an image is given.
 */
package app.onboarding2

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieCompositionSpec
import app.ui.tables.onboardingSubtitle
import app.ui.tables.onboardingTitle
import app.ui.tables.PremiumButton
import onboarding2.OnboardingCommon

@Composable
fun OnboardingSectionScreen(
    title: String,
    subtitle: String,
    @DrawableRes imageResId: Int?,
    media: LottieCompositionSpec? = null,
    buttonText: String,
    onContinue: () -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
    ) {
        // When an image is given, the image Box and the text Column below it each take weight 1f,
        // so they split the screen height in half. ContentScale.Crop fills the Box and trims
        // whatever overflows.
        imageResId?.let {
            // Extra top spacing only when the motivation variant is built in
            if (listOf("biblewidgets").contains("motivation")) Spacer(modifier = Modifier.height(72.dp))
            Box(
                modifier = Modifier
                    .weight(1f)
                    .paint(painterResource(id = it), contentScale = ContentScale.Crop),
            )
        }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = OnboardingCommon.horizontalAlignment,
            modifier = OnboardingCommon.sectionPadding
                .weight(1f)
        ) {

            // When there is no image, this spacer and the one above the button share the column's
            // free height equally. That centers the title and subtitle vertically while the button
            // stays at the bottom.
            if (imageResId == null) Spacer(modifier = Modifier.weight(1f))

            onboardingTitle(title)

            Spacer(modifier = Modifier.height(8.dp))

            onboardingSubtitle(subtitle)

            Spacer(modifier = Modifier.weight(1f))

            PremiumButton(
                text = buttonText,
                modifier = Modifier.fillMaxWidth(),
                onClick = { onContinue() }
            )
        }
    }

}

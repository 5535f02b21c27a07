/*
 * Shows the onboarding benefits step: a looping Lottie animation above a title and three icon
 * rows, all in a scrollable area that fills the height left by the bottom button, which calls
 * onNext. Two remembered states drive the animation. clipSpec starts null, so the whole
 * composition plays, and visible guards a one-time switch to a narrower loop once the first pass
 * nears its end.
 */
package app.onboarding2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import onboarding2.OnboardingCommon
import app.resources.ResourceIds as Res
import app.ui.tables.onboardingIconText
import app.ui.tables.onboardingTitle
import app.ui.tables.PrimaryButton
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieClipSpec
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

@Composable
fun OnboardingBenefitsScreen(
    onNext: () -> Unit
) {
    var visible by remember { mutableStateOf(true) }
    // A null clip makes the animation run over the full composition; it is replaced once, by the
    // switch below.
    var clipSpec by remember { mutableStateOf<LottieClipSpec?>(null) }

    // composition stays null until the raw resource has loaded, so each use of it must handle
    // null.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(Res.raw.phone_circle))
    // Repeats forever over whichever clip is current, so the narrower clip set later keeps looping
    // too.
    val progress by animateLottieCompositionAsState(
        composition = composition,
        clipSpec = clipSpec,
        iterations = LottieConstants.IterateForever
    )

    Column(
        modifier = OnboardingCommon.columnPadding,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // weight(1f) gives this column all the height the button does not use, so the button stays
        // at the bottom, and verticalScroll lets taller content scroll inside that space.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            LottieAnimation(
                composition = composition,
                progress = { progress },
                modifier = Modifier.height(230.dp),
                alignment = Alignment.Center,
                contentScale = ContentScale.Crop
            )

            // Once the first run reaches its end, keep looping only frames 219 to 555
            if (visible) {
                // A local copy is needed because composition is a delegated property, and Kotlin
                // cannot smart-cast it after a null check.
                val currentComposition = composition
                // The switch fires on the first recomposition where progress maps to frame 554 or
                // later; it is skipped while the composition is still loading.
                if (currentComposition != null && currentComposition.getFrameForProgress(progress) >= 554) {
                    // The state writes run in SideEffect, after the composition commits, rather
                    // than in the composable body; visible becomes false, so later recompositions
                    // skip this block and the clip is set only once.
                    SideEffect {
                        visible = false
                        clipSpec = LottieClipSpec.Frame(min = 219, max = 555)
                    }
                }
            }

            Spacer(Modifier.height(24.dp))

            // spacedBy(16.dp) adds to the 16dp spacers, giving 16+16+16 = 48dp between the title
            // and the first row and 16+16 = 32dp below the last row.
            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                onboardingTitle(
                    text = stringResource(Res.string.onboarding_benefits_title)
                )

                Spacer(Modifier.height(16.dp))

                onboardingIconText(
                    icon = Res.drawable.benefit_repetition,
                    text = stringResource(Res.string.onboarding_benefit_repetition)
                )
                onboardingIconText(
                    icon = Res.drawable.benefit_visualize,
                    text = stringResource(Res.string.onboarding_benefit_visualize)
                )
                onboardingIconText(
                    icon = Res.drawable.benefit_creative,
                    text = stringResource(Res.string.onboarding_benefit_creative)
                )

                Spacer(Modifier.height(16.dp))
            }
        }

        // Placed outside the scrolling column, so the button stays visible however long the
        // content is.
        PrimaryButton(
            text = stringResource(Res.string.onboarding_benefits_next_button),
            modifier = Modifier.fillMaxWidth(),
            onClick = { onNext() }
        )
    }
}

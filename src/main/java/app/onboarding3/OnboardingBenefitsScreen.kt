/*
 * Shows the onboarding benefits page: a looping Lottie animation above a title and three icon
 * rows, with a button pinned below that calls onNext. At first the animation plays the whole
 * composition. When playback reaches frame 554 on that first pass, the clip spec in benefitsState
 * is swapped for frames 219..555, and looping then stays inside that range. The title, the rows
 * and the button share the appeared flag from rememberOnboardingAppeared and enter one after
 * another, using indices 0 to 4 over a step of 5.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieClipSpec
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import app.res.DrawableResources
import app.res.RawResources
import app.res.StringResources
import app.ui.tables.onboardingIconText as BenefitItem
import app.ui.tables.onboardingTitle as BenefitsTitle
import app.ui.tables.PrimaryButton
import app.onboarding.contentModifier
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.rememberOnboardingAppeared

@Composable
fun BenefitsScreen(onNext: () -> Unit) {

    // Guards the clip swap so it happens once; after it turns false, reaching frame 554 again
    // inside the looping range changes nothing.
    val isFirstVisitSharedPreference = remember { mutableStateOf(true) }
    // A null clip spec lets animateLottieCompositionAsState play the full composition;
    // IterateForever then repeats whichever clip is set here.
    val benefitsState = remember { mutableStateOf<LottieClipSpec?>(null) }
    // Composition is null until the raw resource has loaded, which is why the frame check below
    // falls back to 0f.
    val composition by rememberLottieComposition(
        LottieCompositionSpec.RawRes(RawResources.onboardingBenefitsAnimation)
    )
    val progress by animateLottieCompositionAsState(
        composition,
        clipSpec = benefitsState.value,
        iterations = LottieConstants.IterateForever,
    )

    val appeared = rememberOnboardingAppeared()

    Column(
        modifier = contentModifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // weight(1f) gives this scrolling column all the height the button leaves over, so the
        // button stays at the bottom while long text scrolls.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Progress is passed as a lambda, so the current frame is read when the animation is
            // drawn.
            LottieAnimation(
                composition = composition,
                progress = { progress },
                modifier = Modifier.height(230.dp),
                alignment = Alignment.Center,
                contentScale = ContentScale.Crop,
            )
            // Once the intro has played on the first visit, keep looping frames 219..555.
            if (isFirstVisitSharedPreference.value &&
                (composition?.getFrameForProgress(progress) ?: 0f) >= 554
            ) {
                // The writes run in SideEffect after the composition is applied, not during
                // composition. The new clip spec causes a recomposition, and the false flag keeps
                // the condition from firing again. For example, frame 554.3 on the first full pass
                // meets >= 554, so the loop becomes 219..555.
                SideEffect {
                    isFirstVisitSharedPreference.value = false
                    benefitsState.value = LottieClipSpec.Frame(min = 219, max = 555)
                }
            }
            Spacer(modifier = Modifier.height(24.dp))

            Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                Box(
                    modifier = Modifier.onboardingCascadeIn(visible = appeared, index = 0, step = 5)
                ) {
                    BenefitsTitle(stringResource(StringResources.onboardingBenefitsTitle))
                }
                Spacer(modifier = Modifier.height(16.dp))
                BenefitItem(
                    DrawableResources.onboardingBenefitIcon1,
                    stringResource(StringResources.onboardingBenefitsItem1),
                    Modifier.onboardingCascadeIn(visible = appeared, index = 1, step = 5),
                )
                BenefitItem(
                    DrawableResources.onboardingBenefitIcon2,
                    stringResource(StringResources.onboardingBenefitsItem2),
                    Modifier.onboardingCascadeIn(visible = appeared, index = 2, step = 5),
                )
                BenefitItem(
                    DrawableResources.onboardingBenefitIcon3,
                    stringResource(StringResources.onboardingBenefitsItem3),
                    Modifier.onboardingCascadeIn(visible = appeared, index = 3, step = 5),
                )
                Spacer(modifier = Modifier.height(16.dp))
            }
        }

        // Last in the cascade at index 4 of 5, so the button enters after the three rows.
        PrimaryButton(
            text = stringResource(StringResources.onboardingBenefitsButton),
            modifier = Modifier
                .fillMaxWidth()
                .onboardingCtaEntrance(
                    visible = appeared,
                    index = 4,
                    step = 5,
                ),
            onClick = { onNext() }
        )
    }
}

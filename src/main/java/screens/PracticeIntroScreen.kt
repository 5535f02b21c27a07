package screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.onboarding2.OnboardingSectionScreen
import resources.R

/** The "practiceIntro" onboarding screen: a title and subtitle above the continue button. */
@Composable
fun PracticeIntroScreen(onContinue: () -> Unit) {
    OnboardingSectionScreen(
        title = stringResource(R.string.onboarding_practice_intro_title),
        subtitle = stringResource(R.string.onboarding_practice_intro_subtitle),
        imageResId = null,
        buttonText = stringResource(R.string.onboarding_continue),
        onContinue = onContinue
    )
}

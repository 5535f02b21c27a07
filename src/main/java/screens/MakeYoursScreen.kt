package screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.onboarding2.OnboardingSectionScreen
import resources.R

/** The "makeYours" onboarding screen: a title and subtitle above the continue button. */
@Composable
fun MakeYoursScreen(onContinue: () -> Unit) {
    OnboardingSectionScreen(
        title = stringResource(R.string.onboarding_make_yours_title),
        subtitle = stringResource(R.string.onboarding_make_yours_subtitle),
        imageResId = null,
        buttonText = stringResource(R.string.onboarding_continue),
        onContinue = onContinue
    )
}

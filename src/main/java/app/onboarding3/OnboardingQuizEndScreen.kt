/*
 * Shows the screen at the end of the onboarding quiz and picks one of two layouts from the theme's
 * hero style. The Mascot style builds a celebration column: confetti from the known words and a
 * title sit in a centred, scrollable area above a full-width button. Both the title and the button
 * get the same appeared flag for their entrance animations. Any other style falls back to
 * OnboardingSectionScreen. Both layouts route the continue tap through onContinueClicked, which
 * logs an analytics event before calling the caller's callback.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.rememberOnboardingAppeared
import app.res.DrawableResources
import app.res.StringIds
import app.ui.tables.ProgressIndicators
import app.ui.tables.onboardingTitle
import app.ui.tables.PremiumButton
import com.velmerel.managers.AnalyticsManager
import ui.theme.AppTheme
import ui.theme.OnboardingQuizEndHeroStyle

/**
 * Lower bound for the confetti height in celebrationContent.
 */
private val minWidth = 160.dp

@Composable
fun showCelebration(
    knownWords: List<String>,
    modifier: Modifier = Modifier,
    title: @Composable (Boolean) -> Unit,
    button: @Composable (Boolean) -> Unit
    ) {
    // One flag feeds both slots, so the title and the button start their entrance from the same
    // value.
    val appeared = rememberOnboardingAppeared()
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
    ) {
        // The weight makes this box take whatever height is left after the spacer and the button.
        // Its scope is passed on so the content can read maxHeight.
        BoxWithConstraints(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
        ) {
            celebrationContent(
                knownWords = knownWords,
                title = title,
                appeared = appeared,
                scope = this
            )
        }

        Spacer(Modifier.height(24.dp))

        button(appeared)
    }
}

@Composable
private fun celebrationContent(
    knownWords: List<String>,
    title: @Composable (Boolean) -> Unit,
    appeared: Boolean,
    scope: BoxWithConstraintsScope
) {
    // The confetti gets 42% of the available height, but never less than minWidth. For example,
    // 600dp gives 252dp, while 300dp gives 126dp, which is raised to 160dp.
    val confettiMinHeight = maxOf(minWidth, scope.maxHeight * 0.42f)

    // At least as tall as the available space so the content stays centered while remaining scrollable.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .heightIn(min = scope.maxHeight),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ProgressIndicators.showConfetti(
            knownWords,
            modifier = Modifier.fillMaxWidth().heightIn(min = confettiMinHeight)
        )

        title(appeared)
    }
}

@Composable
fun showScreen(
    knownWords: List<String> = emptyList(),
    onContinue: () -> Unit
) {
    // Keyed on onContinue, so the wrapper lambda stays the same across recompositions until the
    // caller passes a new callback.
    val continueAction = remember(onContinue) {
        {
            onContinueClicked(onContinue)
        }
    }

    // Only the Mascot hero uses the confetti layout. Every other style gets the generic section
    // screen with a static image.
    if (AppTheme.styles.onboardingQuizEndHero == OnboardingQuizEndHeroStyle.Mascot) {
        // The strings are resolved here and captured by the slot lambdas below.
        val titleText = stringResource(StringIds.quiz_screen_title)
        val buttonText = stringResource(StringIds.onboarding_lets_discover_button)
        showCelebration(
            knownWords,
            modifier = Modifier.padding(24.dp),
            title = { appeared ->
                titleContent(
                    text = titleText,
                    appeared = appeared
                )
            },
            button = { appeared ->
                continueButtonContent(
                    text = buttonText,
                    onContinue = continueAction,
                    appeared = appeared
                )
            }
        )
    } else {
        OnboardingSectionScreen(
            title = stringResource(StringIds.quiz_screen_title),
            subtitle = "",
            iconRes = DrawableResources.quiz_end_image,
            imageRequest = null,
            onContinue = continueAction,
            buttonText = stringResource(StringIds.onboarding_lets_discover_button)
        )
    }
}

private fun onContinueClicked(
    onContinue: () -> Unit
) {
    // The event is logged before the callback runs, so the tap is recorded even if onContinue
    // navigates away from this screen.
    AnalyticsManager.trackEvent("Onboarding Quiz End Screen - Continue Button Tapped")
    onContinue()
}

@Composable
private fun titleContent(
    text: String,
    appeared: Boolean
) {
    // The arguments 0 and 2 pair with 1 and 2 in continueButtonContent's entrance modifier, so the
    // title comes first of the two animated elements.
    Box(
        modifier = Modifier.onboardingCascadeIn(appeared, 0, 2)
    ) {
        onboardingTitle(text)
    }
}

@Composable
private fun continueButtonContent(
    text: String,
    onContinue: () -> Unit,
    appeared: Boolean
) {
    // Wraps the already-remembered continue action once more, keyed on it so the button's onClick
    // keeps a stable identity.
    val action = remember(onContinue) {
        {
            runAction(onContinue)
        }
    }
    PremiumButton(
        text = text,
        modifier = Modifier.fillMaxWidth().onboardingCtaEntrance(appeared, 1, 2),
        onClick = action
    )
}

/**
 * Forwards straight to the callback. The analytics logging has already happened in
 * onContinueClicked.
 */
private fun runAction(
    onContinue: () -> Unit
) {
    onContinue()
}

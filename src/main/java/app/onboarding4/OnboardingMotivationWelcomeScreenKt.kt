/*
 * Shows the first onboarding welcome page: an illustration, a title and subtitle, and a primary
 * button above a legal footer, on the window background with zero content insets. A single
 * appeared flag from rememberOnboardingAppeared drives the entrance animations, with beats
 * staggering the title, subtitle and button. Tapping the button runs first-launch setup, logs an
 * event and sets footerVisible. That disables the button, fades the footer column to transparent
 * over 200 ms, and after a matching 200 ms delay calls onFinished.
 */
package app.onboarding4

import app.ui.tables.PrimaryButton
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.onboardingIllustrationReveal
import app.onboarding.rememberOnboardingAppeared
import app.onboarding.OnboardingMotion
import app.res.StringIds
import app.ui.tables.brandMarksIllustration
import app.ui.tables.onboardingSubtitle
import app.ui.tables.onboardingTitle
import app.ui.tables.welcomeLegalFooter
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppStartManager
import kotlinx.coroutines.delay
import ui.theme.AppTheme
import ui.theme.windowBackground

@Composable
fun OnboardingMotivationWelcomeScreen(
    onFinished: () -> Unit
) {
    Scaffold(
        containerColor = AppTheme.colorScheme.windowBackground(),
        contentWindowInsets = WindowInsets(0.dp, 0.dp, 0.dp, 0.dp)
    ) { innerPadding ->
        welcomeContent(
            innerPadding = innerPadding,
            onFinished = onFinished
        )
    }
}

@Composable
private fun welcomeContent(
    innerPadding: PaddingValues,
    onFinished: () -> Unit
) {
    // Keyed on Unit, so the view event is sent once each time this content enters composition, not
    // on every recomposition.
    LaunchedEffect(Unit) {
        AnalyticsManager.trackEvent(action = "Onboarding Welcome Screen - Viewed")
    }
    val context = LocalContext.current
    // Only the button tap sets this, and nothing here resets it; when true it starts the exit
    // sequence rather than showing anything.
    var footerVisible by remember { mutableStateOf(false) }
    val animated = rememberOnboardingAppeared()
    // Stays at 1 until footerVisible turns true, then animates toward 0, so the footer column is
    // opaque until the tap.
    val footerAlpha by animateFloatAsState(
        targetValue = if (footerVisible) 0f else 1f,
        animationSpec = tween(
            durationMillis = 200,
            easing = OnboardingMotion.easing
        ),
        label = "welcomeFooterAlpha"
    )

    // Let the footer fade out before leaving the screen.
    LaunchedEffect(footerVisible) {
        // The 200 ms delay matches the tween duration, so onFinished fires as the fade reaches
        // zero; if this content leaves composition first, the effect is cancelled and onFinished
        // is not called.
        if (footerVisible) {
            delay(200L)
            onFinished()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // This spacer and the one below the text split the free space equally, placing the
        // illustration and text between them and pushing the footer toward the bottom.
        Spacer(Modifier.weight(1f))

        Box(
            Modifier
                .fillMaxWidth()
                .height(200.dp),
            contentAlignment = Alignment.Center
        ) {
            brandMarksIllustration(
                modifier = Modifier.height(250.dp).onboardingIllustrationReveal(
                    animated
                )
            )
        }

        Spacer(Modifier.height(24.dp))

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Beats 0 and 1 of 3 here and beat 2 on the button share one staggered sequence driven
            // by the same appeared flag.
            Box(
                modifier = Modifier.onboardingCascadeIn(
                    animated = animated,
                    beat = 0,
                    totalBeats = 3
                ),
                contentAlignment = Alignment.TopStart
            ) {
                onboardingTitle(text = stringResource(StringIds.welcomeTitle))
            }
            Box(
                modifier = Modifier.onboardingCascadeIn(
                    animated = animated,
                    beat = 1,
                    totalBeats = 3
                ),
                contentAlignment = Alignment.TopStart
            ) {
                onboardingSubtitle(text = stringResource(StringIds.welcomeSubtitle))
            }
        }

        Spacer(Modifier.weight(1f))

        // The alpha is applied through graphicsLayer on the whole column, so the button and legal
        // footer fade together without changing layout.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp)
                .graphicsLayer { alpha = footerAlpha },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Both the enabled flag and the early return in onClick block a second tap, which
            // would otherwise repeat first-launch setup and the analytics event before
            // recomposition disables the button.
            PrimaryButton(
                text = stringResource(StringIds.welcomeButton),
                modifier = Modifier.fillMaxWidth().onboardingCtaEntrance(
                    animated = animated,
                    beat = 2,
                    totalBeats = 3,
                    enabled = !footerVisible
                ),
                enabled = !footerVisible,
                onClick = {
                    if (footerVisible) return@PrimaryButton
                    AppStartManager.setupFirstLaunch(context = context)
                    AnalyticsManager.trackEvent(action = "Onboarding Welcome Screen - Forward Navigated")
                    footerVisible = true
                }
            )

            welcomeLegalFooter(modifier = Modifier.padding(top = 12.dp))
        }
    }
}

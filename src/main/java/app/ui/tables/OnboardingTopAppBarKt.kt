/*
 * Composes the onboarding top bar from a fixed title, a back button and a skip action, all driven
 * by one OnboardingScreenFlow. Each click first reports the current screen to Overlay and then
 * moves the flow. The coroutine scope and focus manager are read once at the top and handed down
 * to the skip action, which may defer its move.
 */
package app.ui.tables

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import f0.h0_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.onboarding.Overlay
import u1.t1_2
import x0.e3_2
import x0.f_2
import x0.l_2
import z.s0_2

@Composable
fun OnboardingTopAppBar(
    onboardingState: OnboardingScreenFlow,
    containerColor: Long = t1_2.b.g(),
) {
    // This scope lasts only while the bar stays in the composition, so a delayed goForward from
    // skip is cancelled if the bar leaves first.
    val scope = rememberCoroutineScope()
    val focusManager: FocusManager = LocalFocusManager.current

    s0_2.a()

    val colors = e3_2.a.h(containerColor)

    f_2.a(
        title = ComposableSingletons.titleContent,
        navigationIcon = { navigationIcon(onboardingState = onboardingState) },
        actions = {
            skipAction(
                onboardingState = onboardingState,
                focusManager = focusManager,
                scope = scope,
            )
        },
        colors = colors,
    )
}

@Composable
private fun navigationIcon(onboardingState: OnboardingScreenFlow) {
    NavigationButton(
        modifier = Modifier.testTag(tag = "onboarding.nav.back"),
        enabled = onboardingState.canGoBack,
        onClick = remember(onboardingState) {
            {
                Overlay.trackBack(onboardingState.currentScreen)
                onboardingState.goBack()
            }
        },
    )
}

@Composable
private fun h0_2.skipAction(
    onboardingState: OnboardingScreenFlow,
    focusManager: FocusManager,
    scope: CoroutineScope,
) {
    l_2.b(
        modifier =
            Modifier
                .padding(
                    horizontal = 0.dp,
                ).alpha(
                    if (onboardingState.canSkip) 1f else 0f,
                ).testTag(tag = "onboarding.nav.skip"),
        enabled = onboardingState.canSkip,
        onClick = remember(onboardingState, focusManager, scope) {
            {
                Overlay.trackSkip(onboardingState.currentScreen)
                // Only these two screen ids take the delayed path; every other screen advances at
                // once.
                if (onboardingState.currentScreen.id == "username" || onboardingState.currentScreen.id == "moodReasonDetails") {
                    // Clear focus first, then move on after a short delay
                    focusManager.clearFocus()

                    scope.launch {
                        delay(500)
                        onboardingState.goForward()
                    }
                } else {
                    onboardingState.goForward()
                }
            }
        },
        content = ComposableSingletons.skipButtonContent,
    )
}

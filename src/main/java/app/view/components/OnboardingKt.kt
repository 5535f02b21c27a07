/*
 * Wraps the onboarding flow in horizontal slide animations and builds the state object that drives
 * it. The animated composable reads the current screen, step counter and direction from
 * OnboardingState and hands the current screen to the caller's content.
 */
package app.view.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import com.velmerel.model.Screen
import onboarding2.Direction

@Composable
fun OnboardingAnimatedContent(
    state: OnboardingState,
    content: @Composable AnimatedContentScope.(currentScreen: Screen) -> Unit
) {
    // Keying on instance key plus step means that reaching a screen again at a different step
    // still animates as a new destination.
    AnimatedContent(
        targetState = AnimationState(state.currentScreen, state.stepIndex),
        modifier = Modifier.fillMaxWidth().clipToBounds(),
        transitionSpec = {
            when (state.direction) {
                // Forward slides the new screen in from the right and the old one out to the left;
                // Backward mirrors this, and direction is read when the transition starts.
                Direction.Forward -> slideInHorizontally(
                    initialOffsetX = { it }
                ) togetherWith slideOutHorizontally(
                    targetOffsetX = { -it }
                )

                Direction.Backward -> slideInHorizontally(
                    initialOffsetX = { -it }
                ) togetherWith slideOutHorizontally(
                    targetOffsetX = { it }
                )
            }
        },
        label = "onboarding_content",
        contentKey = { "${it.screen.instanceKey}_${it.step}" }
    ) { animationState ->
        content(animationState.screen)
    }
}

@Composable
fun rememberOnboardingState(
    pendingOrderInjections: MutableList<Pair<Screen, Int>> = mutableListOf(),
    block: Array<ScreenList>,
    onFinish: () -> Unit,
    onTryWidget: () -> Unit
): OnboardingState {
    // remember has no keys, so later values of block, onFinish or onTryWidget are ignored; the
    // injection list is passed by reference and loses entries as OnboardingState consumes them.
    return remember {
        OnboardingState(
            pendingOrderInjections = pendingOrderInjections,
            navigations = block.toList(),
            onFinish = onFinish,
            installWidget = onTryWidget
        )
    }
}

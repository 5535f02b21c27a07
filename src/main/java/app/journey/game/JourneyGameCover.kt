/*
 * Shows a full-screen cover that hosts one Journey round and switches between the round, score and
 * review screens according to the state a RoundViewModel publishes. The view model is keyed by
 * round id plus an attempt counter, so tapping Try Again bumps the counter and gets a fresh view
 * model. One Animatable drives a curtain overlay: it fades from opaque to clear on entry and back
 * to opaque when transitionEnabled turns true. Back presses and screen callbacks go to the view
 * model or to onLeave. The root view's navigation bar inset pads the screens.
 */
package app.journey.game

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import app.journey.TransitionOverlay
import journey.JourneyResult
import journey.JourneyRound
import journey.JourneySounds
import journey.Haptics
import kotlinx.coroutines.delay
import ui.theme.AppTheme

/**
 * Game surface for Journeys.
 *
 * - Round / Score / Review mapping
 * - round orchestration through [RoundViewModel]
 * - back navigation for the current screen
 * - a curtain overlay that fades out on start and back in when a transition begins
 */
@Composable
fun JourneyGameCover(
    round: JourneyRound,
    sounds: JourneySounds,
    haptics: Haptics,
    transitionEnabled: Boolean,
    onFinished: (JourneyResult) -> Unit,
    onLeave: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Bumped to start a fresh attempt, which gives the round a new view model.
    var attemptCounter by remember(round.id) { mutableIntStateOf(0) }
    // Example: round id "r1" on its second attempt gives "r1#1"; a new key makes viewModel build a
    // new instance instead of returning the cached one.
    val identityKey = "${round.id}#${attemptCounter}"

    // The factory runs only when no view model exists yet for this key, so a different round,
    // sounds or haptics passed under the same key never reaches the existing instance.
    val vm: RoundViewModel = viewModel(
        key = identityKey,
        factory = RoundViewModel.Factory(round, sounds, haptics),
    )

    // Set on every recomposition so the latest callback is used
    // without rebuilding the round VM.
    vm.setOnFinished(onFinished)

    val roundState by vm.state.collectAsState()
    val systemNavBottomPadding = rootNavigationBarBottomPadding()
    // Starts at 1 so the curtain is fully opaque on the first frame, hiding the content until the
    // fade begins.
    val transitionProgress = remember { Animatable(1f) }
    // Kept apart from the alpha so the overlay leaves composition after the fade instead of being
    // drawn at alpha 0.
    var roundTransitionOverlayVisible by remember { mutableStateOf(true) }

    // Fades the curtain out once the cover is shown.
    LaunchedEffect(Unit) {
        // Waits 16 ms, so the opaque curtain stays on screen for at least that long before the
        // fade starts.
        delay(16)
        transitionProgress.animateTo(
            0f,
            tween(durationMillis = 1200, easing = FastOutSlowInEasing),
        )
        // Runs only if the fade completes; if the transition effect starts animating the same
        // Animatable first, this animateTo is cancelled and the overlay stays visible.
        roundTransitionOverlayVisible = false
    }

    LaunchedEffect(transitionEnabled) {
        // A change back to false does nothing, so the curtain keeps whatever alpha it reached.
        if (!transitionEnabled) return@LaunchedEffect
        // Fade the curtain back in when the transition starts.
        roundTransitionOverlayVisible = true
        // Animates from the current alpha, which can be partway through the entry fade, up to 1
        // over 900 ms.
        transitionProgress.animateTo(
            targetValue = 1f,
            animationSpec = tween(
                durationMillis = 900,
                easing = FastOutSlowInEasing,
            ),
        )
    }

    BackHandler {
        // Round and Review back presses are handled inside the view model, while Score leaves the
        // cover directly.
        when (roundState.layoutStyle()) {
            PracticeLayoutStyle.Round -> vm.onRoundBack()
            PracticeLayoutStyle.Score -> onLeave()
            PracticeLayoutStyle.Review -> vm.onReviewBack()
        }
    }

    // Swallows taps so they don't reach the content underneath the cover.
    val roundSurfaceInteractionSource = remember { MutableInteractionSource() }
    // The empty click handler with no indication consumes taps anywhere on the surface.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(AppTheme.colorScheme.coverBackground)
            .clickable(
                interactionSource = roundSurfaceInteractionSource,
                indication = null,
                onClick = { },
            ),
        contentAlignment = Alignment.Center,
    ) {
        when (roundState.layoutStyle()) {
            PracticeLayoutStyle.Round -> {
                RoundContent(
                    state = roundState,
                    viewModel = vm,
                    sounds = sounds,
                    haptics = haptics,
                    bottomPadding = systemNavBottomPadding,
                    onLeaveConfirmed = onLeave,
                )
            }
            PracticeLayoutStyle.Score -> {
                // When content() is null, this branch shows only the background. On Try Again, the
                // retry goes to the current view model before the key change replaces it.
                roundState.content()?.let { screen ->
                    JourneyScoreScreen(
                        result = screen,
                        revealed = false,
                        sliderValue = systemNavBottomPadding,
                        onViewed = vm::onScoreViewed,
                        onReview = vm::onReviewTapped,
                        onTryAgain = {
                            vm.onRetryTapped()
                            attemptCounter += 1
                        },
                        onShare = vm::onShareTapped,
                        onClose = onLeave,
                    )
                }
            }
            PracticeLayoutStyle.Review -> {
                // On Finish, the view model is told about the exit before onLeave runs.
                roundState.content()?.let { screen ->
                    JourneyReviewScreen(
                        result = screen,
                        bottomInset = systemNavBottomPadding,
                        onViewed = vm::onReviewViewed,
                        onTrack = vm::trackReviewAction,
                        onBack = vm::onReviewBack,
                        onFinish = {
                            vm.onReviewLeave()
                            onLeave()
                        },
                    )
                }
            }
        }

        // Declared last in the Box, so the overlay draws above whichever screen is showing.
        if (roundTransitionOverlayVisible) {
            TransitionOverlay(
                alpha = { transitionProgress.value },
            )
        }
    }
}

/**
 * Bottom navigation bar inset of the root view, or 0 when the insets aren't available yet.
 */
@Composable
fun rootNavigationBarBottomPadding(): Dp {
    val view = LocalView.current
    val density = LocalDensity.current
    // Returns null before the view is attached, giving 0; the value is not observed state, so it
    // refreshes only when the caller recomposes.
    val bottomInsetPx = ViewCompat.getRootWindowInsets(view)
        ?.getInsets(WindowInsetsCompat.Type.navigationBars())
        ?.bottom
        ?: 0
    // Example: 126 px at density 3.0 gives 42 dp.
    return with(density) { bottomInsetPx.toDp() }
}

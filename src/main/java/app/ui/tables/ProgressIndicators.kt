package app.ui.tables

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import app.scene.AnimationState
import app.scene.ScreenHolder
import app.scene.ViewportState
import app.scene.WidgetCardPlacement
import kotlinx.coroutines.delay
import y.l0_2
import kotlin.math.hypot

/**
 * ProgressIndicators — animation, pointer-input and disposal helpers.
 */
class ProgressIndicators {

    /** Removes [screen] from the viewport's screen collection when disposed. */
    class ListenerDisposable(
        private val viewport: ViewportState,
        private val screen: ScreenHolder,
    ) : DisposableEffectResult {
        /**
         * Removing the screen when disposed keeps the viewport from holding screens whose
         * composition has left.
         */
        override fun dispose() { viewport.viewport.screens.remove(screen) }
    }

    /** Orders placements by [WidgetCardPlacement.isFront]. */
    class ScoreComparator : Comparator<WidgetCardPlacement> {
        /**
         * False sorts before true, so placements with isFront false come first in an ascending
         * sort.
         */
        override fun compare(first: WidgetCardPlacement, second: WidgetCardPlacement): Int =
            compareValues(first.isFront, second.isFront)
    }
    
    // Animates to 1 with a 1000 ms tween.
    private suspend fun fadeInCoroutine(animatable: Animatable<Float, AnimationVector1D>) {
        // A later animateTo on the same Animatable cancels this one.
        animatable.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = 1000, easing = l0_2.d()),
        )
    }

    // Springs to 1.
    private suspend fun scaleUpCoroutine(animatable: Animatable<Float, AnimationVector1D>) {
        animatable.animateTo(
            targetValue = 1f,
            animationSpec = springSpec(0.85, 0.22),
        )
    }

    // Springs to 1.
    private suspend fun scaleDownCoroutine(animatable: Animatable<Float, AnimationVector1D>) {
        animatable.animateTo(
            targetValue = 1f,
            animationSpec = springSpec(0.5, 0.55),
        )
    }

    // Waits longer for each higher index, then springs to 1.
    private suspend fun delayedScaleCoroutine(delayIndex: Int, animatable: Animatable<Float, AnimationVector1D>) {
        // Index 0 waits 300 ms, index 2 waits 540 ms, so items start in order 120 ms apart.
        delay((delayIndex * 120 + 300).toLong())
        animatable.animateTo(
            targetValue = 1f,
            animationSpec = springSpec(0.65, 0.5),
        )
    }

    // Bumps the counter, raises both state flags for 820 ms, then sets [flag].
    private suspend fun blinkCoroutine(state: AnimationState, flag: MutableState<Boolean>) {
        state.elapsed += 1
        state.isBlinking = true
        state.isTalking = true
        // If this coroutine is cancelled during the delay, both flags stay true and [flag] is
        // never set.
        delay(820)
        state.isBlinking = false
        state.isTalking = false
        // [flag] is set only after both state flags are cleared.
        setFlag(flag, true)
    }

    // Animates to 1 with a 500 ms tween.
    private suspend fun slideInCoroutine(animatable: Animatable<Float, AnimationVector1D>) {
        animatable.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = 500, easing = l0_2.f()),
        )
    }

    // Waits 150 ms, then springs to 1.
    private suspend fun bounceCoroutine(animatable: Animatable<Float, AnimationVector1D>) {
        delay(150)
        animatable.animateTo(
            targetValue = 1f,
            animationSpec = springSpec(0.6, 0.35),
        )
    }

    // Waits 592 ms, then animates to 1 with a 300 ms tween.
    private suspend fun settleCoroutine(animatable: Animatable<Float, AnimationVector1D>) {
        // The tween starts after the wait, so the value reaches 1 about 892 ms after launch.
        delay(592)
        animatable.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = 300, easing = l0_2.f()),
        )
    }

    // Bumps the counter and raises both state flags for 820 ms.
    private suspend fun pulseCoroutine(state: AnimationState) {
        state.elapsed += 1
        state.isBlinking = true
        state.isTalking = true
        delay(820)
        state.isBlinking = false
        state.isTalking = false
    }

    // Waits for a press and its release; if the pointer stayed within the touch slop,
    // stores the release position shifted by [position] and increments the tap count.
    private suspend fun AwaitPointerEventScope.dragGestureCoroutine(position: MutableState<Offset>, pair: MutableState<LongIntPair?>) {
        // The Initial pass with requireUnconsumed = false sees the press before child handlers and
        // even if one of them has consumed it.
        val startedOn = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
        // A cancelled gesture returns null here, so nothing is recorded for it.
        val tappedOn = waitForUpOrCancellation(pass = PointerEventPass.Initial) ?: return
        // Only a press released within the touch slop counts as a tap; a move of (3, 4) px is a
        // distance of 5 and counts only if the slop is at least 5.
        if (hypot((tappedOn.position - startedOn.position).x, (tappedOn.position - startedOn.position).y) <= viewConfiguration.touchSlop) {
            val current = readPair(pair)
            // With no pair stored yet the count starts at 1.
            setPair(pair, LongIntPair(readOffset(position) + tappedOn.position, (current?.size ?: 0) + 1))
        }
    }
    
    // Springs to 1.
    private suspend fun shakeCoroutine(animatable: Animatable<Float, AnimationVector1D>) {
        animatable.animateTo(
            targetValue = 1f,
            animationSpec = springSpec(0.7, 0.4),
        )
    }

    // Springs to 1.
    private suspend fun wobbleCoroutine(animatable: Animatable<Float, AnimationVector1D>) {
        animatable.animateTo(
            targetValue = 1f,
            animationSpec = springSpec(0.7, 0.3),
        )
    }

    // Springs to 1.
    private suspend fun nudgeCoroutine(animatable: Animatable<Float, AnimationVector1D>) {
        animatable.animateTo(
            targetValue = 1f,
            animationSpec = springSpec(0.6, 0.35),
        )
    }

}

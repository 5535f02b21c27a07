/*
 * Plays a timed portal entrance: it calls onStart, launches several fades and scale changes as
 * concurrent children of the receiver scope, calls onEnd, waits durationSeconds, then fades and
 * springs the scene in and sets both visibility flags. Only the delays and direct animateTo calls
 * hold up the parent, so the launched animations overlap them. Several coroutines animate
 * portalScale, and a new animateTo on it cancels the one already running.
 */
package app.advent.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private suspend fun CoroutineScope.PortalSequenceCoroutine(
    onStart: () -> Unit,
    portalScale: Animatable<Float, AnimationVector1D>,
    onEnd: () -> Unit,
    durationSeconds: Double,
    running: MutableState<Boolean>,
    shortFade: Animatable<Float, AnimationVector1D>,
    longFade: Animatable<Float, AnimationVector1D>,
    quickFade: Animatable<Float, AnimationVector1D>,
    mediumFade: Animatable<Float, AnimationVector1D>,
    timedFade: Animatable<Float, AnimationVector1D>,
    oscillateLimit: Double,
    fadeIn: Animatable<Float, AnimationVector1D>,
    scaleUp: Animatable<Float, AnimationVector1D>,
    portalVisible: MutableState<Boolean>,
    sceneVisible: MutableState<Boolean>
) {
    // A false running flag skips everything, onStart and onEnd included.
    if (!isRunning(running)) {
        return
    }
    onStart()
    launch {
        ShortFadeRoutine(shortFade).invoke(this)
    }
    launch {
        LongFadeRoutine(longFade).invoke(this)
    }
    launch {
        QuickFadeRoutine(quickFade).invoke(this)
    }
    delay(100)
    launch {
        MediumFadeRoutine(mediumFade).invoke(this)
    }
    // Suspends the parent for 80 ms, pushing every later step back.
    portalScale.animateTo(0.2f, tween(80, easing = entryEasing()))
    launch {
        FadeOutRoutine(portalScale).invoke(this)
    }
    delay(170)
    onEnd()
    launch {
        TimedFadeRoutine(timedFade, durationSeconds).invoke(this)
    }
    launch {
        launch {
            HalfFadeRoutine(portalScale).invoke(this)
        }
        quickFade.animateTo(1.35f, tween(500, easing = entryEasing()))
        // Alternate the portal scale between two sizes until the limit is reached
        var elapsed = 0.5
        var toggle = false
        // elapsed starts at 0.5 to count the 500 ms tween above. With oscillateLimit 2.0 the loop
        // swings at 0.5 and 1.1, then stops because 1.7 + 0.6 is not below 2.0.
        while (elapsed + 0.6 < oscillateLimit) {
            portalScale.animateTo(if (toggle) 0.42f else 0.26f, tween(600, easing = motionEasing()))
            toggle = !toggle
            elapsed += 0.6
        }
        launch {
            SlowFadeOutRoutine(portalScale).invoke(this)
        }
        quickFade.animateTo(1.0f, tween(1400, easing = motionEasing()))
    }
    delay((durationSeconds * 1000f).toLong())
    launch {
        fadeIn.animateTo(1.0f, tween(600, easing = entryEasing()))
    }
    delay(300)
    launch {
        scaleUp.animateTo(1.0f, spring(0.85f, 80.0f))
    }
    delay(300)
    setPortalVisible(portalVisible, true)
    setSceneVisible(sceneVisible, true)
}

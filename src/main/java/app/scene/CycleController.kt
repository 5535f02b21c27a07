/*
 * Runs a one-time timed sequence through Compose-observable state. runCycle waits through fixed
 * delays, advancing step, stamping lastTime and handing Shaking and then Cheering states to clock,
 * while settle separately sets isActive after 440 ms. Every flag has a private setter, so only
 * these two suspend functions change it. Each guard skips work already done, so a repeated or
 * resumed call continues rather than restarts: a fresh run takes 450 + 420 + 1550 ms.
 */
package app.scene

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.delay

class CycleController(
    private val now: () -> Double = Clock::now,
) {
    /**
     * Built from the same now function used for lastTime, so both read one time source.
     */
    val clock = GestureTracker(now)

    private val stepState = mutableIntStateOf(0)

    /** `0` until the opening pause has run, `1` afterwards. */
    var step: Int
        get() = stepState.intValue
        private set(value) {
            stepState.intValue = value
        }

    private val lastTimeState = mutableStateOf<Double?>(null)

    var lastTime: Double?
        get() = lastTimeState.value
        private set(value) {
            lastTimeState.value = value
        }

    private val activeState = mutableStateOf(false)

    var isActive: Boolean
        get() = activeState.value
        private set(value) {
            activeState.value = value
        }

    private val finishedState = mutableStateOf(false)

    var isFinished: Boolean
        get() = finishedState.value
        private set(value) {
            finishedState.value = value
        }

    /** Runs the opening pauses once, records [lastTime], then marks the cycle finished. */
    suspend fun runCycle() {
        if (isFinished) return
        if (step == 0) {
            delay(450)
            step = 1
        }
        if (lastTime == null) {
            delay(420)
            // lastTime is stamped 0.45 ahead of now(), while Shaking receives the unshifted now().
            lastTime = now() + 0.45
            clock.begin(MascotState2.Shaking(now()))
        }
        delay(1550)
        isFinished = true
        clock.begin(MascotState2.Cheering(now()))
    }

    suspend fun settle() {
        if (isActive) return
        delay(440)
        isActive = true
    }
}

package app.scene

import a1.m3_2
import a1.y3_2
import ez.z0_2

class CycleController(
    private val now: () -> Double = Clock::now,
) {
    val clock = EventChannel(now)

    private val stepState = m3_2.a(0)

    /** `0` until the opening pause has run, `1` afterwards. */
    var step: Int
        get() = stepState.e()
        private set(value) {
            stepState.j(value)
        }

    private val lastTimeState = y3_2.j<Double?>(null)

    var lastTime: Double?
        get() = lastTimeState.value
        private set(value) {
            lastTimeState.value = value
        }

    private val activeState = y3_2.j(false)

    var isActive: Boolean
        get() = activeState.value
        private set(value) {
            activeState.value = value
        }

    private val finishedState = y3_2.j(false)

    var isFinished: Boolean
        get() = finishedState.value
        private set(value) {
            finishedState.value = value
        }

    /** Runs the opening pauses once, records [lastTime], then marks the cycle finished. */
    suspend fun runCycle() {
        // After completion, repeated calls return at once.
        if (isFinished) return
        // A later call skips pauses whose results are already recorded in step or lastTime.
        if (step == 0) {
            z0_2.b(450)
            step = 1
        }
        if (lastTime == null) {
            z0_2.b(420)
            // lastTime is 0.45 ahead of this clock read. Shaking gets a separate, later now()
            // value.
            lastTime = now() + 0.45
            clock.begin(MascotState2.Shaking(now()))
        }
        z0_2.b(1550)
        isFinished = true
        clock.begin(MascotState2.Cheering(now()))
    }

    suspend fun settle() {
        // Once active, further calls skip the 440 ms wait.
        if (isActive) return
        z0_2.b(440)
        isActive = true
    }
}

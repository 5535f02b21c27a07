package app.scene

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.delay

// Plays expression phrases one after another and turns touch input into avatar states.
class GestureTracker(
    private val now: () -> Double = Clock::now,
) {
    // bumped each time a phrase or activity starts, so `index` takes a new value every time
    private var sequence = 0
    private var delaySeconds = 0.0
    private var pressTime: Double? = null
    private var pending: List<MoodSpec> = emptyList()

    // trimmed from a phrase's duration when more phrases are queued behind it
    private val gapFactor = GAP_FACTOR

    private val idleState: MascotState2 = MascotState2.Idle
    private val stateValue: MutableState<MascotState2> = mutableStateOf(idleState)
    private val indexValue: MutableState<Int?> = mutableStateOf(null)

    var state: MascotState2
        get() = stateValue.value
        private set(value) {
            stateValue.value = value
        }
    var index: Int?
        get() = indexValue.value
        private set(value) {
            indexValue.value = value
        }

    // shows the phrase and sets how long to wait before the next one
    private fun emit(phrase: MoodSpec) {
        state = MascotState2.Expressing(phrase, now())
        // Queued phrases overlap by the gap: a 2.0 s phrase with more behind it waits 1.45 s,
        // while the last one waits its full duration.
        delaySeconds = phrase.duration - if (pending.isEmpty()) 0.0 else gapFactor
        sequence += 1
        index = sequence
    }

    // starts the first phrase and queues the rest; an empty list changes nothing
    fun feed(expressions: List<MoodSpec>) {
        val first = expressions.firstOrNull() ?: return
        pending = expressions.drop(1)
        emit(first)
    }

    fun restore(activity: MascotState2) {
        pending = emptyList()
        index = null
        state = activity
    }

    // drops queued phrases and starts the given activity
    fun begin(activity: MascotState2) {
        pending = emptyList()
        state = activity
        // The activity's intensity becomes its wait before returning to idle.
        delaySeconds = activity.intensityOf()
        sequence += 1
        index = sequence
    }

    fun onTouch(touch: InputEvent) {
        when (touch) {
            is InputEvent.Tap -> begin(chooseExpression(touch.x, touch.y, now()))

            // the press keeps the start time of its first event until release
            is InputEvent.Pet -> {
                val pressed = pressTime ?: now()
                pressTime = pressed
                // Clearing the index keeps playQueued from replacing the petting state.
                index = null
                // Maps x from 0..1 onto -1..1 and clamps it, so x = 0.75 gives 0.5 and x = 1.4
                // gives 1.0.
                state = MascotState2.Petted(
                    at = minOf(maxOf(2 * touch.x - 1, -1.0), 1.0),
                    since = pressed,
                )
            }

            InputEvent.Release.INSTANCE -> {
                pressTime = null
                state = MascotState2.Idle
            }
        }
    }

    // waits out the current phrase, then starts the next queued one or returns to idle
    suspend fun playQueued() {
        // A null index means no phrase or activity is running, so there is nothing to wait out.
        if (index == null) return
        // Seconds become milliseconds, so 1.45 turns into 1450.
        delay((delaySeconds * 1000L).toLong())
        if (pending.isNotEmpty()) {
            val next = pending.first()
            pending = pending.drop(1)
            emit(next)
        } else {
            index = null
            state = idleState
        }
    }
}

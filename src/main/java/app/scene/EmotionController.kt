/*
 * Converts mascot interaction events into states fed to one shared GestureTracker and runs timed,
 * suspendable reactions. onEvent changes the marks, the pause and the stored mood synchronously.
 * The love and happy sequences return at once unless their mark is set, so onEvent must run first.
 * Each sequence shows its mood for a fixed time, then clears its mark and restores the Feeling for
 * the stored mood, or Idle.
 */
package app.scene

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.delay

/**
 * Turns mascot interaction events into states for a [GestureTracker]
 * and plays the timed love and happy reactions.
 */
class EmotionController(
    private val now: () -> Double = Clock::now,
) {

    // ─── visualised state ─────────────────────────────────────────────────────

    var countMark        by mutableStateOf<Int?>(null); private set
    var startMark       by mutableStateOf<Int?>(null); private set

    /**
     * One counter feeds both marks: HeartHit, Loved and Celebrated each raise it, so every new
     * mark value differs from all earlier ones.
     */
    private var count = 0
    private var startPauseSec  = 0.0   // pause before the in-love reaction
    private var emotion: MascotMood? = null

    val emitter = GestureTracker(now)

    // ─── event vocabulary ─────────────────────────────────────────────────────

    sealed interface EmotionEvent {
        data object Greeted : EmotionEvent
        data class HeartHit(val wow: Boolean) : EmotionEvent
        data object Loved : EmotionEvent
        data object Cheered : EmotionEvent
        data class Picked(val count: Int) : EmotionEvent
        data object Explained : EmotionEvent
        data object Celebrated : EmotionEvent
        data class Felt(val emotion: MascotMood?) : EmotionEvent
    }

    // ─── timed sequences ──────────────────────────────────────────────────────

    private fun buildState(): MascotState2 {
        // Copying the var to a local lets the null check smart-cast it; with no stored mood the
        // mascot falls back to Idle.
        val mood = emotion
        return if (mood != null) MascotState2.Feeling(mood, now())
        else MascotState2.Idle
    }

    suspend fun playHappySequence() {
        if (startMark == null) return
        emitter.restore(MascotState2.Feeling(MascotMood.Happy, now()))
        delay(3200)
        startMark = null
        emitter.restore(buildState())
    }

    suspend fun playLoveSequence() {
        if (countMark == null) return
        // HeartHit leaves 0.8 here, so the in-love mood appears after 800 ms; Loved leaves 0.0, so
        // it appears at once.
        delay((startPauseSec * 1000).toLong())
        emitter.restore(MascotState2.Feeling(MascotMood.InLove, now()))
        delay(2600)
        // Clearing the mark before restoring makes any later call return early until an event sets
        // the mark again.
        countMark = null
        emitter.restore(buildState())
    }

    // ─── state access ─────────────────────────────────────────────────────────

    val currentState: MascotState2 get() = emitter.state

    // ─── event handling ───────────────────────────────────────────────────────

    fun onEvent(event: EmotionEvent) {
        when (event) {
            is EmotionEvent.Greeted -> emitter.feed(listOf(MoodSpec.Hello))
            is EmotionEvent.HeartHit -> {
                emitter.feed(listOf(if (event.wow) MoodSpec.Wow else MoodSpec.Oh))
                startPauseSec = 0.8
                countMark = ++count
            }
            EmotionEvent.Loved -> {
                startPauseSec = 0.0
                countMark = ++count
            }
            EmotionEvent.Cheered -> {
                emitter.feed(listOf(MoodSpec.Loving))
            }
            is EmotionEvent.Picked -> {
                // Even counts give Wink and odd counts give Nod; for example, 4 gives Wink and 3
                // gives Nod.
                emitter.begin(MascotState2.Gesturing(
                    if (event.count % 2 == 0) ReactionSpeed.Wink else ReactionSpeed.Nod, now()))
            }
            EmotionEvent.Explained -> emitter.feed(listOf(MoodSpec.Aha, MoodSpec.Explain))
            EmotionEvent.Celebrated -> {
                startMark = ++count
            }
            is EmotionEvent.Felt -> {
                // A null mood is accepted, and buildState then restores Idle.
                emotion = event.emotion
                emitter.restore(buildState())
            }
        }
    }

    suspend fun playHeartHit() {
        // The Waving gesture carries the time taken after the 1050 ms wait, not the time of the
        // call.
        delay(1050)
        emitter.begin(MascotState2.Waving(now()))
    }

    companion object
}

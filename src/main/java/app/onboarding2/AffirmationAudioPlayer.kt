/*
 * Plays a list of affirmation quotes in an endless loop, one audio clip at a time, and reports
 * progress ticks and each quote's playback outcome through listeners. start sets the playing flag
 * and calls playCurrentQuote, which launches a coroutine to resolve the clip's Uri and hands it to
 * playUri. runProgress then counts time in fixed ticks until the clip length plus a pause has
 * passed, and advanceToNext moves to the next quote. The playing flag and the two jobs are shared
 * state that stop clears and cancels, and most steps recheck playing.
 */
package app.onboarding2

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import com.velmerel.model.UserQuote
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.common.util.recordException
import voices.VoiceRepository

class AffirmationAudioPlayer(
    private val context: Context,
    private val scope: CoroutineScope,
    private val affirmations: List<UserQuote>,
    private val voicesRepository: VoiceRepository = VoiceRepository(),
    private val voiceId: String = "OOk3INdXVLRmSaQoAX9D",
    private val pauseMs: Long = 2_000L,
    private val defaultDurationMs: Long = 4_000L,
    private val tickIntervalMs: Long = 40L,
) {
    /**
     * barProgress spans the clip plus the pause, while speechProgress spans the clip alone; both
     * are clamped to 0..1.
     */
    data class Tick(val index: Int, val barProgress: Float, val speechProgress: Float)

    enum class PlaybackState { PLAYED, FAILED }

    var onTickListener: ((Tick) -> Unit)? = null
    var onStateListener: ((PlaybackState) -> Unit)? = null

    private var mediaPlayer: MediaPlayer? = null
    private var currentIndex = 0
    private var playing = false
    private var quoteJob: Job? = null
    private var progressJob: Job? = null

    private fun advanceToNext() {
        if (!playing) {
            return
        }
        // The modulo wraps back to the first quote, so with 3 quotes index 2 goes to 0. Playback
        // only ends through stop, and start guarantees the list is non-empty.
        currentIndex = (currentIndex + 1) % affirmations.size
        onTickListener?.invoke(Tick(currentIndex, 0f, 0f))
        playCurrentQuote()
    }

    private fun scheduleProgress(durationMs: Long) {
        // With a 3000 ms clip and a 2000 ms pause, the bar ends at 5000 ms.
        runProgress(durationMs, pauseMs + durationMs)
    }

    private fun playUri(uri: Uri) {
        // Keeps at most one MediaPlayer alive.
        releasePlayer()
        val player = try {
            MediaPlayer.create(context, uri)
        } catch (e: Exception) {
            e.recordException()
            null
        }
        if (player == null) {
            onStateListener?.invoke(PlaybackState.FAILED)
            // A clip that fails to load still gets a timed slot, so the loop keeps moving.
            scheduleProgress(defaultDurationMs)
            return
        }
        mediaPlayer = player
        onStateListener?.invoke(PlaybackState.PLAYED)
        // Returning true marks the error as handled. Only FAILED is reported, and the progress
        // timer still advances to the next quote.
        player.setOnErrorListener { _, _, _ ->
            onStateListener?.invoke(PlaybackState.FAILED)
            true
        }
        player.start()
        val duration = player.duration.toLong()
        // A non-positive duration falls back to the default length.
        scheduleProgress(if (duration > 0L) duration else defaultDurationMs)
    }

    private fun playCurrentQuote() {
        if (!playing) {
            return
        }
        val quote = affirmations[currentIndex]
        quoteJob = scope.launch {
            val uri = resolveQuoteUri(quote)
            // Resolving can suspend on a fetch, so this check stops a quote from starting if stop
            // was called meanwhile.
            if (!isActive || !playing) {
                return@launch
            }
            if (uri != null) {
                playUri(uri)
            } else {
                onStateListener?.invoke(PlaybackState.FAILED)
                scheduleProgress(defaultDurationMs)
            }
        }
    }

    // Uses the stored voice if present; otherwise fetches it and tries loading again.
    private suspend fun resolveQuoteUri(quote: UserQuote): Uri? {
        voicesRepository.loadVoice(quote, voiceId)?.let { return it }
        try {
            voicesRepository.fetchVoices(voiceId, arrayOf(quote))
        } catch (e: Throwable) {
            // Cancellation is rethrown so stop can end the coroutine instead of having it
            // swallowed and logged.
            if (e is CancellationException) throw e
            e.recordException()
        }
        return voicesRepository.loadVoice(quote, voiceId)
    }

    private fun releasePlayer() {
        mediaPlayer?.let {
            try {
                it.stop()
            } catch (_: Throwable) {
            }
            it.release()
        }
        mediaPlayer = null
    }

    // Emits progress ticks until endMs has elapsed, then moves on to the next quote.
    private fun runProgress(durationMs: Long, endMs: Long) {
        // Cancels any earlier timer, so only one timer counts at a time.
        progressJob?.cancel()
        progressJob = scope.launch {
            var elapsedMs = 0L
            while (isActive && playing) {
                delay(tickIntervalMs)
                if (!playing) {
                    break
                }
                elapsedMs += tickIntervalMs
                // With a 40 ms tick and a 6000 ms end, this fires on tick 150, sends a full Tick,
                // then advances.
                if (elapsedMs >= endMs) {
                    onTickListener?.invoke(Tick(currentIndex, 1f, 1f))
                    advanceToNext()
                    break
                }
                val barProgress = if (endMs > 0L) elapsedMs.toFloat() / endMs else 1f
                val speechProgress = if (durationMs > 0L) {
                    // With a 4000 ms clip, a 6000 ms end and 5000 ms elapsed, speech is 1.0 while
                    // the bar is about 0.83.
                    elapsedMs.coerceAtMost(durationMs).toFloat() / durationMs
                } else {
                    1f
                }
                onTickListener?.invoke(
                    Tick(currentIndex, barProgress.coerceIn(0f, 1f), speechProgress.coerceIn(0f, 1f)),
                )
                if (!isActive || !playing) {
                    break
                }
            }
        }
    }

    fun start() {
        if (affirmations.isNotEmpty() && !playing) {
            playing = true
            currentIndex = 0
            onTickListener?.invoke(Tick(0, 0f, 0f))
            playCurrentQuote()
        }
    }

    /**
     * Leaves the index as it is, but a later start resets it to 0.
     */
    fun stop() {
        playing = false
        quoteJob?.cancel()
        progressJob?.cancel()
        releasePlayer()
    }
}

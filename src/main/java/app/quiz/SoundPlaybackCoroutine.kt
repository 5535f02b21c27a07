/*
 * Plays the current quote's voice for a quiz page and reports progress through a shared Boolean
 * flag. run picks one of three paths. At zero volume it shows a toast, with voice enabled it
 * collects a voice flow, and otherwise it uses the plain pronouncer. Each flow value goes to
 * SoundResultCollector, which sets the flag that shows the loading dialog.
 */
package app.quiz

import android.content.Context
import androidx.compose.runtime.MutableState
import app.resources.ResourceIds
import com.velmerel.managers.ToastManager
import com.velmerel.managers.VoiceManager
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import quiz.QuizPage
import voice.QuotePronouncer
import voice.QuoteVoiceSource
import voice.VoiceState

/**
 * volume is the current media volume. 0 is treated as muted and gives a toast instead of playback.
 */
internal class SoundPlaybackCoroutine(
    private val volume: Int,
    private val context: Context,
    private val page: QuizPage,
    private val state: MutableState<Boolean>
) {

    private class SoundResultCollector(
        private val context: Context,
        private val state: MutableState<Boolean>
    ) {
        suspend fun handleSoundResult(result: Any) {
            when (result) {
                // A Skipped result sets the flag, which keeps the loading dialog up. Any later
                // value clears it.
                VoiceState.Skipped -> state.value = true
                VoiceState.Failed -> {
                    // A failure clears the flag before the toast, so the loading dialog closes
                    // even when playback fails.
                    state.value = false
                    ToastManager.showMessage(context.getString(ResourceIds.voicePlaybackError))
                }

                else -> {
                    state.value = false
                }
            }
        }
    }

    suspend fun run() {
        if (volume == 0) {
            ToastManager.showMessage(context.getString(ResourceIds.turnUpVolume))
        } else if (VoiceManager.isVoiceEnabled()) {
            QuoteVoiceSource().quoteVoiceFlow(page.definition)
                .onEach { result -> SoundResultCollector(context, state).handleSoundResult(result) }
                .collect()
        } else {
            QuotePronouncer().speak(page.definition)
        }
    }
}

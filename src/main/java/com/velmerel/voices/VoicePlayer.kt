package com.velmerel.voices

import android.content.Context
import app.resources.ResourceIds
import com.velmerel.managers.TextToSpeechManager
import com.velmerel.managers.ToastManager
import com.velmerel.managers.VoiceManager
import com.velmerel.model.UserQuote
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import voice.QuoteVoiceSource
import voice.VoiceState

/**
 * Reads a quote aloud: its AI voice when voices are on, otherwise the system's speech.
 */
object VoicePlayer {
    /**
     * Suspends until the voice has been fetched and played; a voice that cannot be had shows a
     * toast.
     */
    suspend fun play(context: Context, quote: UserQuote) {
        if (VoiceManager.isVoiceEnabled()) {
            QuoteVoiceSource().quoteVoiceFlow(quote)
                .onEach { state ->
                    if (state == VoiceState.Failed) {
                        ToastManager.showMessage(context.getString(ResourceIds.voicePlaybackError))
                    }
                }
                .collect()
        } else {
            TextToSpeechManager.speak(quote.quote)
        }
    }
}

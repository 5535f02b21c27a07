/*
 * Emits the voice state of one quote as a flow. A stored voice is played at once and yields only
 * Played. Otherwise Skipped comes first, a fetch runs, and the reloaded voice yields Played or
 * Failed.
 */
package voice

import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.VoiceManager
import com.velmerel.model.UserQuote
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.common.util.failureIfNull
import voices.VoiceRepository

/**
 * Orchestrates retrieval and playback of AI voices for quotes.
 */
class QuoteVoiceSource(
    private val voiceManager: VoiceManager = VoiceManager,
    private val voicesRepository: VoiceRepository = VoiceRepository()
) {
    fun quoteVoiceFlow(quote: UserQuote): Flow<Any> = flow {
        val existing = voicesRepository.loadVoice(quote)
        if (existing != null) {
            voiceManager.playVoiceIfEnabled(ServiceLocator.context, existing)
            emit(VoiceState.Played)
            return@flow
        } else {
            emit(VoiceState.Skipped)
        }

        // Reached only when no voice was stored; the quote is fetched alone, then loaded again.
        voicesRepository.fetchVoices(quotes = arrayOf(quote))
        val voice = voicesRepository.loadVoice(quote).failureIfNull()
        if (voice.isSuccess) {
            voiceManager.playVoiceIfEnabled(ServiceLocator.context, voice.getOrThrow())
            emit(VoiceState.Played)
        }
        // Checked apart from isSuccess, so a failed Result adds Failed after Skipped.
        if (voice.exceptionOrNull() != null) {
            emit(VoiceState.Failed)
        }
    }
}

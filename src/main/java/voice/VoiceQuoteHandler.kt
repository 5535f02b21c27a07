package voice

import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.VoiceManager
import com.velmerel.model.UserQuote
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.common.util.failureIfNull
import voices.VoiceRepository

/**
 * Loads, fetches and plays the voice of a quote, reporting the steps as [VoiceState] values.
 */
class VoiceQuoteHandler(
    private val voiceManager: VoiceManager = VoiceManager,
    private val voicesRepository: VoiceRepository = VoiceRepository()
) {
    /**
     * Emits Played alone when a voice is stored; otherwise Skipped, then exactly one of Played or
     * Failed after fetching.
     */
    fun quoteVoiceFlow(quote: UserQuote): Flow<Any> = flow {
        val existing = voicesRepository.loadVoice(quote)
        if (existing != null) {
            voiceManager.playVoice(ServiceLocator.context, existing)
            emit(VoiceState.Played)
            return@flow
        } else {
            emit(VoiceState.Skipped)
        }

        // Fetches only this quote, then reads the stored voice back instead of using the fetch
        // result.
        voicesRepository.fetchVoices(quotes = arrayOf(quote))
        val generated = voicesRepository.loadVoice(quote).failureIfNull()
        if (generated.isSuccess) {
            voiceManager.playVoice(ServiceLocator.context, generated.getOrThrow())
            emit(VoiceState.Played)
        }
        if (generated.exceptionOrNull() != null) {
            emit(VoiceState.Failed)
        }
    }

    /** Makes sure the voice of the quote is stored, fetching it when missing, without playing it. */
    suspend fun ensureVoice(quote: UserQuote): Result<Unit> = runCatching {
        // Exceptions from the load or the fetch become a failed Result instead of propagating.
        val existing = voicesRepository.loadVoice(quote)
        if (existing == null) {
            voicesRepository.fetchVoices(quotes = arrayOf(quote))
        }
    }

}

/*
 * Keeps synthesized quote audio on disk. It reads the audio for one quote and fills in missing
 * audio for a batch of quotes. For each missing quote it first fetches by quote id, then falls
 * back to a voice request whose returned URL is fetched. Each success is written to the disk
 * source, and the voice defaults to the one chosen in settings.
 */
package voices

import app.common.util.logFailure
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.model.UserQuote
import voices.remote.VoiceLocalSource
import voices.remote.MotivationVoiceRepository

class VoiceRepository(
    private val diskDatasource: VoiceLocalSource = ServiceLocator.getProviders()[VoiceLocalSource::class]?.value as VoiceLocalSource,
    private val remoteDatasource: MotivationVoiceRepository = ServiceLocator.getProviders()[MotivationVoiceRepository::class]?.value as MotivationVoiceRepository,
    private val settingsManager: SettingsManager = SettingsManager
){
    suspend fun loadVoice(
        quote: UserQuote,
        voice: String = settingsManager.getSelectedAiVoice()
    ) = diskDatasource.getVoice(quote.id, voice)

    suspend fun fetchVoices(
        voice: String = settingsManager.getSelectedAiVoice(),
        quotes: Array<UserQuote>
    ) {
        // The value "no_voice" skips the whole batch, so nothing is read or requested.
        if (voice == "no_voice") return

        // Only quotes with no stored audio for this voice are fetched; three quotes with one
        // already stored yield two downloads.
        val missingVoices = quotes
            .filter { diskDatasource.getVoice(it.id, voice) == null }

        missingVoices.forEach { quote ->
            val result = remoteDatasource
                .fetchAudioResult(quote.id)
                // On failure, request the voice and download it from the returned URL
                .recoverCatching { throwable ->
                    val response = remoteDatasource
                        .fetchVoices(voice, quote.id, quote.quote)
                        ?: throw throwable

                    remoteDatasource
                        .fetchAudioResult(quote.id, response.audioUrl)
                        .getOrThrow()
                }
                .mapCatching { data ->
                    diskDatasource.saveVoice(
                        quoteId = quote.id,
                        voice = voice,
                        data = data
                    )
                }

            // A failed quote is logged.
            result.logFailure()
        }
    }

    companion object
}

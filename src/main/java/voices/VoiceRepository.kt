package voices

import app.results.report
import app.results.toOutcome
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.model.UserQuote
import com.velmerel.voices.datasource.DiskVoicesDatasource
import com.velmerel.voices.datasource.RemoteVoicesDatasource

/**
 * The default arguments throw on construction if the locator has no entry for that datasource.
 */
class VoiceRepository(
    private val diskDatasource: DiskVoicesDatasource = ServiceLocator.getProviders()[DiskVoicesDatasource::class]?.value as DiskVoicesDatasource,
    private val remoteDatasource: RemoteVoicesDatasource = ServiceLocator.getProviders()[RemoteVoicesDatasource::class]?.value as RemoteVoicesDatasource,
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
        // "no_voice" means no voice is selected, so there is nothing to fetch.
        if (voice == "no_voice") return

        // Only quotes with no cached file for this voice are fetched.
        val missingVoices = quotes
            .filter { diskDatasource.getVoice(it.id, voice) == null }

        // Quotes are fetched one after another. A failed quote is reported and does not stop the
        // rest.
        missingVoices.forEach { quote ->
            val result = remoteDatasource
                .fetchVoice(quote.id)
                // On failure, request the voice and download it from the returned URL
                .recoverCatching { throwable ->
                    val response = remoteDatasource
                        .requestVoice(voice, quote.id, quote.quote)
                        ?: throw throwable

                    remoteDatasource
                        .downloadVoice(quote.id, response.audioUrl)
                        .getOrThrow()
                }
                .mapCatching { data ->
                    diskDatasource.saveVoice(
                        quoteId = quote.id,
                        voice = voice,
                        data = data
                    )
                }

            // Reported for every quote, whether it succeeded or failed.
            report(result.toOutcome())
        }
    }

    companion object
}

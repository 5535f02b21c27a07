package app.voices

import app.util.Logger2
import app.common.util.logFailure
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.model.UserQuote
import com.velmerel.voices.datasource.DiskVoicesDatasource
import com.velmerel.voices.datasource.RemoteVoicesDatasource
import java.io.InputStream

/**
 * Resolves and caches quote audio for the active AI voice.
 *
 * When [VoiceLabels.usesRemoteVoices] is false, audio is cached per quote and per voice name.
 * Otherwise it is produced by [RemoteVoicesDatasource] and cached per quote under a label
 * derived from the default voice.
 *
 * The bulk + single fetch methods ([fetchQuoteVoice], [fetchQuotesVoices]) branch on
 * [VoiceLabels.usesRemoteVoices].
 */
class VoicesRepository(
    private val diskVoicesDatasource: DiskVoicesDatasource =
        ServiceLocator.getProviders()[DiskVoicesDatasource::class]?.value as DiskVoicesDatasource,
    private val remoteVoicesDatasource: RemoteVoicesDatasource =
        ServiceLocator.getProviders()[RemoteVoicesDatasource::class]?.value as RemoteVoicesDatasource,
    private val settingsManager: SettingsManager = SettingsManager,
) {

    /** Returns the cached audio for [quote]. */
    suspend fun fetchQuoteVoice(
        quote: UserQuote,
        voiceName: String = settingsManager.getSelectedAiVoice(),
    ): InputStream? = if (!VoiceLabels.usesRemoteVoices()) {
        // voiceName is the cache key only on this branch; the remote branch ignores it.
        diskVoicesDatasource.getVoice(quote.id, voiceName)
    } else {
        // Remote voices are cached under a key derived from the resolved default voice.
        val voiceId = VoiceLabels.fetchDefaultVoiceId()
        diskVoicesDatasource.getVoice(quote.id, VoiceLabels.zalroviaIdFor(voiceId))
    }

    /**
     * Warms the cache for [quotes]: for each quote not already on disk it fetches the audio,
     * falling back to requesting a fresh voice, then saves it. Quotes are processed one after
     * another and failures are logged. A `no_voice` selection short-circuits.
     */
    suspend fun fetchQuotesVoices(
        voiceName: String = settingsManager.getSelectedAiVoice(),
        quotes: Array<UserQuote>,
    ) {
        // The remote check runs before the no_voice check, so the remote path ignores voiceName
        // and also runs when no_voice is selected.
        if (VoiceLabels.usesRemoteVoices()) {
            generateVoices(quotes.toList())
            return
        }
        if (voiceName == "no_voice") return

        // Each quote's Result is logged instead of thrown, so one failed quote does not stop the
        // rest of the batch.
        quotes
            .filter { diskVoicesDatasource.getVoice(it.id, voiceName) == null }
            .forEach { quote ->
                remoteVoicesDatasource.fetchAudio(quote.id)
                    .recoverCatching { cachedAudioError ->
                        // On failure, fall back to requesting a fresh voice for the quote.
                        val voicesResponse = remoteVoicesDatasource.fetchVoices(
                            voiceName = voiceName, quoteId = quote.id, quote = quote.quote
                        ) ?: throw cachedAudioError
                        // getOrThrow turns a failed second fetch into this Result's failure, so
                        // saveVoice is skipped and the error is logged.
                        remoteVoicesDatasource.fetchAudio(
                            quoteId = quote.id, zalroviaId = voicesResponse.zalroviaId
                        ).getOrThrow()
                    }
                    .mapCatching { audioStream ->
                        diskVoicesDatasource.saveVoice(quote.id, voiceName, audioStream)
                    }
                    .Logger2()
                    .logFailure()
            }
    }

    /**
     * Remote Generate-All path. Per quote: skip if a cached audio exists under the resolved
     * label; otherwise try [RemoteVoicesDatasource.loadAudio], fall back to the
     * fetchZalroviaVoiceId -> fetchAudio chain if that fails, then save the stream under the label.
     */
    private suspend fun generateVoices(quotes: List<UserQuote>) {
        // The voice id, genre and label are resolved once before the loop, so every quote in a
        // batch is checked and saved under the same label.
        val voiceId = VoiceLabels.fetchDefaultVoiceId()
        val genre = VoiceLabels.voiceNameFor(voiceId)
        val label = VoiceLabels.labelFor(voiceId, genre)

        quotes
            .filter { diskVoicesDatasource.getVoice(it.id, label) == null }
            .forEach { quote ->
                remoteVoicesDatasource.loadAudio(quote.id, voiceId, genre)
                    .recoverCatching { loadAudioError ->
                        val voiceName = VoiceLabels.spokenText(quote.quote)
                        // A null id rethrows the loadAudio error, so the logged failure is the
                        // first attempt's error rather than a generic one.
                        val zalroviaId = remoteVoicesDatasource.fetchZalroviaVoiceId(
                            quoteId = quote.id, voiceName = voiceName,
                            genre = genre, voiceId = voiceId,
                        ) ?: throw loadAudioError
                        remoteVoicesDatasource.fetchAudio(quoteId = quote.id, zalroviaId = zalroviaId)
                            .getOrThrow()
                    }
                    .mapCatching { audioStream ->
                        diskVoicesDatasource.saveVoice(quote.id, label, audioStream)
                    }
                    .Logger2()
                    .logFailure()
            }
    }

    companion object
}

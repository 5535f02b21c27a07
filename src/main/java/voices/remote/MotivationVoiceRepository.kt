/*
 * Fetches motivation-category voice audio and voice metadata. Audio comes as streams from
 * ResourceDownloader, using URLs built from voice ids plus language and voice settings. Voice
 * metadata comes from VoicesApi. Each API call is wrapped in runCatching, so a thrown exception,
 * an unsuccessful response or a missing body ends as a null result rather than an exception.
 * Language, selected AI voice and distinct id are read from SettingsManager on every call, so
 * results follow the current settings.
 */
package voices.remote

import android.net.Uri
import com.velmerel.content.sources.QuotesRepository
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.UsernameHistory
import com.velmerel.voices.datasource.ZalroviaVoiceCard
import com.velmerel.voices.datasource.ZalroviaVoiceDto
import com.velmerel.voices.datasource.ZalroviaVoicesRequestBody
import com.velmerel.voices.datasource.VoicesRequestBody
import com.velmerel.voices.datasource.VoicesResponseBody
import app.error.ResponseErrors
import app.network.MediaType2
import download2.ResourceDownloader
import voices.VoicesApi
import java.util.Locale

class MotivationVoiceRepository(
    private val service: VoicesApi,
    private val downloadManager: ResourceDownloader = ResourceDownloader,
) {

    /**
     * Lowercasing the literal still gives "motivation", the same category segment that
     * fetchZalroviaVoiceId passes directly.
     */
    private fun getCategory(): String = "motivation".lowercase(Locale.ROOT)

    /**
     * Builds motivation/<language>/voices/<voiceId>/elevenlabs/<selected voice>/audio<ext>;
     * appendPath encodes each segment, so a voiceId containing "/" stays a single segment.
     */
    private fun buildAssetUrl(voiceId: String): String = Uri.parse("https://media-store.example")
        .buildUpon()
        .appendPath("motivation")
        .appendPath(SettingsManager.getLanguage())
        .appendPath("voices")
        .appendPath(voiceId)
        .appendPath("elevenlabs")
        .appendPath(SettingsManager.getSelectedAiVoice())
        .appendPath("audio${MediaType2.Audio.extension}")
        .build()
        .toString()

    /**
     * A non-null precomputedUrl is used as is; only when it is null is the URL built from the
     * current settings.
     */
    suspend fun fetchAudioResult(voiceId: String, precomputedUrl: String? = null) =
        downloadManager.fetchStream(precomputedUrl ?: buildAssetUrl(voiceId))

    /**
     * Same path layout as buildAssetUrl, but language and model come from the arguments instead of
     * SettingsManager.
     */
    suspend fun fetchAudioForLocale(voiceId: String, language: String, model: String) =
        downloadManager.fetchStream(
            Uri.parse("https://media-store.example")
                .buildUpon()
                .appendPath("motivation")
                .appendPath(language)
                .appendPath("voices")
                .appendPath(voiceId)
                .appendPath("elevenlabs")
                .appendPath(model)
                .appendPath("audio${MediaType2.Audio.extension}")
                .build()
                .toString()
        )

    /**
     * Resolves the Zalrovia voice id for the given ElevenLabs voice, falling back to the first
     * returned voice. Returns null if the request fails or no non-blank id is found.
     */
    suspend fun fetchZalroviaVoiceId(
        elevenLabsId: String,
        elevenLabsName: String,
        language: String,
        model: String,
        origin: String = "feed",
    ): String? {
        val body = ZalroviaVoicesRequestBody(
            listOf(ZalroviaVoiceCard(elevenLabsId, elevenLabsName)),
            origin,
            SettingsManager.getMixpanelDistinctId().orEmpty(),
        )
        // Any exception thrown by the request is captured here instead of propagating to the
        // caller.
        val attempt = runCatching {
            service.getZalroviaVoices(
                "motivation",
                language,
                "elevenlabs",
                model,
                body,
            )
        }
        // An unsuccessful response or null body is turned into a failure, which getOrNull below
        // discards.
        val result = attempt.mapCatching {
            if (!it.isSuccessful || it.body() == null) {
                throw ResponseErrors.fromResponse("Remote content error (zalrovia voices)", it)
            }
            val returnedVoices: List<ZalroviaVoiceDto> = it.body()?.voices.orEmpty()
            // For example, if the returned voices are A (voiceId "x") and B (voiceId equal to
            // elevenLabsId), B's id is chosen; with no match A's id is used; an empty list gives
            // null.
            val match = returnedVoices.find { voice -> voice.voiceId == elevenLabsId } ?: returnedVoices.firstOrNull()
            match?.id
        }
        // A blank id is treated the same as a failed request.
        return result.getOrNull()?.takeUnless { it.isBlank() }
    }

    suspend fun fetchVoices(
        model: String,
        voiceId: String,
        text: String,
        origin: String = "feed",
        provider: String = "elevenlabs",
    ): VoicesResponseBody? {
        // The ad marker is stripped before the text is sent as a tag.
        val tag = text.replace("SHOW AD #", "")
        // The single voice and its cleaned tag become one-element lists for the batch request.
        return requestVoices(
            model,
            listOf(voiceId),
            listOf(tag),
            origin,
            provider,
        )
    }

    suspend fun requestVoices(
        model: String,
        voiceIds: List<String>,
        tags: List<String>,
        origin: String,
        provider: String,
    ): VoicesResponseBody? {
        // Arguments are positional, so their order must match VoicesRequestBody; a null distinct
        // id or username is sent as an empty string.
        val body = VoicesRequestBody(
            SettingsManager.getMixpanelDistinctId().orEmpty(),
            origin,
            tags,
            voiceIds,
            UsernameHistory.getStoredUsername().orEmpty(),
            SettingsManager.getLanguage(),
        )
        val attempt = runCatching {
            // The language path segment comes from QuotesRepository.toLanguageTag(), separately
            // from the body's SettingsManager language.
            service.fetchVoice(
                getCategory(),
                QuotesRepository.toLanguageTag(),
                provider,
                model,
                body,
            )
        }
        val result = attempt.mapCatching {
            if (!it.isSuccessful || it.body() == null) {
                throw ResponseErrors.fromResponse("Remote content error (voices)", it)
            }
            it.body()
        }
        // Returns the response body, or null on any exception, unsuccessful status or missing
        // body.
        return result.getOrNull()
    }

    private companion object
}

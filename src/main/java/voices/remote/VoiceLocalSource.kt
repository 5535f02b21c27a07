package voices.remote

import android.content.Context
import android.net.Uri
import app.common.util.copyToFile
import app.network.MediaType2
import java.io.File
import java.io.InputStream

/** The AI voices kept on the device: one audio file per quote and voice, in the app's files. */
class VoiceLocalSource(private val context: Context) {

    private fun voiceFile(quoteId: String, voice: String): File =
        File(context.filesDir, "voices/$voice/$quoteId${MediaType2.Audio.extension}")

    /** The stored audio of [quoteId] in [voice], or null when none is stored. */
    fun getVoice(quoteId: String, voice: String): Uri? =
        voiceFile(quoteId, voice).takeIf { it.exists() }?.let { Uri.fromFile(it) }

    /** Stores [data] as the audio of [quoteId] in [voice], over any earlier one. */
    fun saveVoice(quoteId: String, voice: String, data: InputStream) {
        data.copyToFile(voiceFile(quoteId, voice))
    }
}

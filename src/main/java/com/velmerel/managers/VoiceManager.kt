/*
 * Maps the app language to a voice id, lists the selectable voices with localized names, decides
 * whether voice playback is on, and plays audio from a Uri. Playback uses one shared MediaPlayer,
 * which is stopped and released before each new clip, so only one clip plays at a time. Voice
 * choices are reported through AnalyticsManager.
 */
package com.velmerel.managers

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import app.common.util.recordException
import voices.VoiceItem
import app.resources.R
import kotlin.properties.Delegates

object VoiceManager {

    /**
     * Holds the only player. It is set to null after release, so a failing create never leaves a
     * released player here.
     */
    private var mediaPlayer: MediaPlayer? = null

    fun getApiKey(): String {
        val language = SettingsManager.getLanguage()
        val voiceId = getVoiceIdForLanguage(language)
        return "OOk3INdXVLRmSaQoAX9D"
    }

    /**
     * Reading this before it is assigned throws IllegalStateException.
     */
    private var appContext: Context by Delegates.notNull()


    /**
     * de, fr, es and pt each get their own id. Any other language falls back to the id of the
     * first entry in getVoices.
     */
    fun getVoiceIdForLanguage(language: String) =
        when (language) {
            "de" -> "RT0Ws4wraMnx4S5vInNL"
            "fr" -> "aQROLel5sQbj1vuIVi6B"
            "es" -> "43h7ymOnaaYdWr3dRbsS"
            "pt" -> "WFSxKvz27RguNRD3Phoq"
            else -> "ED42pF7eL0Ra2a7LdlOv"
        }

    /**
     * The first entry is the only one built with true as its last argument.
     */
    fun getVoices(context: Context) = listOf(
        VoiceItem("ED42pF7eL0Ra2a7LdlOv", context.getString(R.string.voice_sarah), context.getString(R.string.hint_voice_sarah), "Male", true),
        VoiceItem("tjaf42xLLWP9idK3u0Vt", context.getString(R.string.voice_camille), context.getString(R.string.hint_voice_camille), "Female", false),
        VoiceItem("ZF6FPAbjXT4488VcRRnw", context.getString(R.string.voice_amelia), context.getString(R.string.hint_voice_amelia), "Female", false),
        VoiceItem("j9jfwdrw7BRfcR43Qohk", context.getString(R.string.voice_ferdinand), context.getString(R.string.hint_voice_ferdinand), "Male", false),
        VoiceItem("WLKp2jV6nrS8aMkPPDRO", context.getString(R.string.voice_dave), context.getString(R.string.hint_voice_dave), "Male", false),
        VoiceItem("NihRgaLj2HWAjvZ5XNxl", context.getString(R.string.voice_veronika), context.getString(R.string.hint_voice_veronika), "Female", false)
    )

    /**
     * All three must hold. For example, a device volume of 0.5 with a quote volume of 0 gives
     * false.
     */
    fun isVoiceEnabled(): Boolean = SettingsManager.getDeviceSoundVolume() > 0f && SettingsManager.getQuoteSoundVolume() > 0f && SettingsManager.getSelectedAiVoice() != "no_voice"

    fun isStreamingEnabled() = false

    fun isOfflineVoiceEnabled() = false

    /**
     * A null uri does nothing. Failures are printed and recorded but never rethrown.
     */
    fun playVoice(context: Context, uri: Uri?) {
        uri ?: return
        try {
            mediaPlayer?.stop()
            mediaPlayer?.release()
            mediaPlayer = null
            mediaPlayer = MediaPlayer.create(context, uri).apply {
                start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            e.recordException()
        }
    }


    fun playVoiceIfEnabled(context: Context, uri: Uri?) {
        uri ?: return
        // Only the selected voice is checked here. Volumes are not, unlike in isVoiceEnabled.
        if (SettingsManager.getSelectedAiVoice() == "no_voice") return
        try {
            mediaPlayer?.stop()
            mediaPlayer?.release()
            mediaPlayer = null
            mediaPlayer = MediaPlayer.create(context, uri).apply {
                start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            e.recordException()
        }
    }

    fun trackVoiceEvent(event: String, voice: VoiceItem) {
        // Sends the voice's name, accent and gender as event properties.
        AnalyticsManager.trackEvent(
            event,
            mapOf(
                "Voice" to voice.name,
                "Voice Accent" to voice.accent,
                "Voice Gender" to voice.gender
            )
        )
    }
}

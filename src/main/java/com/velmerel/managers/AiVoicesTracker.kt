/*
 * Groups AI voice helpers: fixed mode flags, a per-language voice id table, a catalogue of six
 * voices with localized names, a readiness check, and audio playback through one player. Both
 * playback methods share currentPlayer. Each stops and releases any previous player before
 * creating a new one, so only one clip plays at a time. Settings are read through SettingsManager
 * on every call, so results follow the current settings.
 */
package com.velmerel.managers

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import app.res.StringIds
import app.util.Logger2
import voices.VoiceItem
import kotlin.properties.Delegates

object AiVoicesTracker {

    private var appContext: Context by Delegates.notNull()

    /**
     * Holds the most recently started player. It is replaced on each play call and is cleared
     * when it is released.
     */
    private var currentPlayer: MediaPlayer? = null

    fun isOfflineMode(): Boolean {
        return false
    }

    fun isMotivationMode(): Boolean {
        return listOf("vocabulary", "zalrovia").contains("motivation")
    }

    /**
     * Maps a language code to a voice id. Unknown codes such as "it" fall back to the same id as
     * "en".
     */
    fun getVoiceIdForLanguage(language: String): String {
        return when (language) {
            "pt" -> "WFSxKvz27RguNRD3Phoq"
            "en" -> "ED42pF7eL0Ra2a7LdlOv"
            "fr" -> "aQROLel5sQbj1vuIVi6B"
            "es" -> "43h7ymOnaaYdWr3dRbsS"
            "de" -> "RT0Ws4wraMnx4S5vInNL"
            else -> "ED42pF7eL0Ra2a7LdlOv"
        }
    }

    fun getDefaultVoiceId(): String {
        // The language lookup result is not used; the same default voice is always returned.
        getVoiceIdForLanguage(SettingsManager.getLanguage())
        return "OOk3INdXVLRmSaQoAX9D"
    }

    /**
     * Builds a new list on each call. Names and accents come from the context's string resources,
     * so they follow its locale, while gender is a fixed English string. Only the first entry is
     * premium.
     */
    fun getVoices(context: Context): List<VoiceItem> {
        return listOf(
            VoiceItem(
                id = "ED42pF7eL0Ra2a7LdlOv",
                name = context.getString(StringIds.voice1Name),
                accent = context.getString(StringIds.voice1Accent),
                gender = "Male",
                isPremium = true
            ),
            VoiceItem(
                id = "tjaf42xLLWP9idK3u0Vt",
                name = context.getString(StringIds.voice2Name),
                accent = context.getString(StringIds.voice2Accent),
                gender = "Female",
                isPremium = false,
            ),
            VoiceItem(
                id = "ZF6FPAbjXT4488VcRRnw",
                name = context.getString(StringIds.voice3Name),
                accent = context.getString(StringIds.voice3Accent),
                gender = "Female",
                isPremium = false,
            ),
            VoiceItem(
                id = "j9jfwdrw7BRfcR43Qohk",
                name = context.getString(StringIds.voice4Name),
                accent = context.getString(StringIds.voice4Accent),
                gender = "Male",
                isPremium = false,
            ),
            VoiceItem(
                id = "WLKp2jV6nrS8aMkPPDRO",
                name = context.getString(StringIds.voice5Name),
                accent = context.getString(StringIds.voice5Accent),
                gender = "Male",
                isPremium = false,
            ),
            VoiceItem(
                id = "NihRgaLj2HWAjvZ5XNxl",
                name = context.getString(StringIds.voice6Name),
                accent = context.getString(StringIds.voice6Accent),
                gender = "Female",
                isPremium = false,
            ),
        )
    }

    fun isTtsReady(): Boolean {
        val settingsManager = SettingsManager
        // All three conditions must hold. For example, a device volume of 0.5 with a quote volume
        // of 0 gives false even when a voice is selected.
        return settingsManager.getDeviceSoundVolume() > 0f
                && settingsManager.getQuoteSoundVolume() > 0f
                && settingsManager.getSelectedAiVoice() != "no_voice"
    }

    fun playAudio(context: Context, uri: Uri?) {
        // A null uri returns at once and leaves any current player untouched.
        if (uri == null) return
        try {
            // Releasing the previous player first stops its clip and frees its resources before
            // the next one is created.
            currentPlayer?.apply {
                stop()
                release()
            }
            currentPlayer = null
            currentPlayer = MediaPlayer.create(context, uri).apply {
                setOnCompletionListener { player ->
                    if (currentPlayer === player) currentPlayer = null
                    player.release()
                }
                start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger2.error(e)
        }
    }

    fun playAudioIfEnabled(context: Context, uri: Uri?) {
        // Also returns early when the selected voice is "no_voice". Unlike isTtsReady, this check
        // ignores the volume settings.
        if (uri == null || SettingsManager.getSelectedAiVoice() == "no_voice") return
        try {
            currentPlayer?.apply {
                stop()
                release()
            }
            currentPlayer = null
            currentPlayer = MediaPlayer.create(context, uri).apply {
                setOnCompletionListener { player ->
                    if (currentPlayer === player) currentPlayer = null
                    player.release()
                }
                start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger2.error(e)
        }
    }

    fun trackVoiceEvent(event: String, voice: VoiceItem) {
        val params = mapOf(
            Pair("Voice", voice.name),
            Pair("Voice Accent", voice.accent),
            Pair("Voice Gender", voice.gender),
        )
        // Sends the event with the voice's name, accent and gender under fixed keys, using the
        // values as stored on the given VoiceItem.
        Analytics.trackEvent(event, params)
    }

}

/*
 * Wraps a single Android TextToSpeech engine shared across the app. init creates the engine, and
 * the asynchronous onInit callback marks it ready and applies the speech rate, the settings
 * language and the chosen voice. speak, speakInLanguage and resetLanguage do nothing until that
 * callback reports success. stop needs init first, because the notNull delegates throw when they
 * are read before being assigned.
 */
package com.velmerel.managers

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import kotlin.properties.Delegates

@SuppressLint("StaticFieldLeak")
object TextToSpeechManager {
    private var ready = false
    private var context: Context by Delegates.notNull()
    private var textToSpeech: TextToSpeech by Delegates.notNull()

    /**
     * Only on SUCCESS is the engine configured and marked ready. On any other status the engine
     * stays unusable.
     */
    private fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            ready = true
            textToSpeech.setSpeechRate(0.85f)
            textToSpeech.language = LanguageManager.getLocale(SettingsManager.getLanguage())
            setVoiceByName(SettingsManager.getSelectedTtsVoice())
        }
        status.logState("init")
    }

    // Status logging is disabled; kept as a no-op hook.
    private fun Int.logState(name: String) {
    }

    fun getAvailableVoices(): List<Voice> {
        // Keeps only voices whose language matches the settings language and that require a
        // network connection. Returns empty before the engine is ready.
        if (ready) return textToSpeech.voices.orEmpty().filter { it.locale.language == SettingsManager.getLanguage() }
            .filter { it.isNetworkConnectionRequired }
        return emptyList()
    }

    fun init(context: Context) {
        this.context = context
        textToSpeech = TextToSpeech(this.context) { onInit(status = it) }
    }

    val isReady: Boolean
        get() = ready

    fun setVoiceByName(name: String) {
        // An empty name keeps the current voice, as does a name that is not among the available
        // voices.
        if (name.isEmpty()) return
        getAvailableVoices().firstOrNull { it.name == name }?.let { textToSpeech.voice = it }
    }

    // The voice settings screen's names: the voices offered, the one speaking now, and the choice.
    fun voices(): List<Voice> = getAvailableVoices()

    fun voice(): Voice = textToSpeech.voice ?: textToSpeech.defaultVoice

    fun setVoice(name: String) = setVoiceByName(name)

    fun speak(text: String) {
        if (!ready) return
        // QUEUE_FLUSH drops any utterance still queued or playing.
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, Bundle.EMPTY, null).logState("speech")
    }

    fun speakInLanguage(text: String, languageCode: String) {
        if (ready) {
            val locale = LanguageManager.getLocale(languageCode)
            // A negative result from isLanguageAvailable or setLanguage means the language is
            // missing or unsupported. In that case the text is spoken in the current language.
            val isSetupSuccess = textToSpeech.isLanguageAvailable(locale) >= 0 &&
                    textToSpeech.setLanguage(locale) >= 0
            speak(text)
            // Restores the settings language and voice only when the temporary switch took effect.
            if (isSetupSuccess) {
                textToSpeech.language = LanguageManager.getLocale(SettingsManager.getLanguage())
                setVoiceByName(SettingsManager.getSelectedTtsVoice())
            }
        }
    }

    fun stop() {
        textToSpeech.stop()
    }

    fun resetLanguage() {
        if (ready) {
            val locale = LanguageManager.getLocale(SettingsManager.getLanguage())
            val availability = textToSpeech.isLanguageAvailable(locale)
            // The language is set even when data is missing, as long as the language is supported.
            if (availability != TextToSpeech.LANG_NOT_SUPPORTED) {
                textToSpeech.language = LanguageManager.getLocale(SettingsManager.getLanguage())
            }
        }
    }

}

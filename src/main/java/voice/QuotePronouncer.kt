/*
 * Builds a quote's share text, logs it and an optional origin as an analytics action, then passes
 * the same text to the text-to-speech manager, which stopSpeaking also halts.
 */
package voice

import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.TextToSpeechManager
import com.velmerel.model.UserQuote
import app.common.util.filterNonNullValues

class QuotePronouncer(
    private val textToSpeechManager: TextToSpeechManager = TextToSpeechManager
) {

    fun pronounceQuote(quote: UserQuote, origin: String? = null) {
        // The share format, not the raw quote, is both logged and spoken.
        val word = quote.toShareFormat()
        AnalyticsManager2.registerAction(
            "Share - Pronounce Touched",
            mapOf(
                "Word" to word,
                "Origin" to origin
            ).filterNonNullValues()
        )
        textToSpeechManager.speak(word)
    }

    /** Reads [quote] out with the device's text to speech, as pronounceQuote. */
    fun speak(quote: UserQuote) = pronounceQuote(quote)

    fun stopSpeaking() {
        textToSpeechManager.stop()
    }
}

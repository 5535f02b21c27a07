/*
 * Formats a quote as share text, logs that text and the optional origin to analytics, and then
 * speaks the text through the text-to-speech manager.
 */
package app.quotes

import app.common.util.filterNonNullValues
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.TextToSpeechManager
import com.velmerel.model.UserQuote

/**
 * The speaker defaults to the TextToSpeechManager singleton; passing another instance changes
 * where speak is sent.
 */
class QuoteShareHandler(
    private val textToSpeechManager: TextToSpeechManager = TextToSpeechManager
) {
    fun shareQuote(quote: UserQuote, origin: String? = null) {
        val message = quote.toShareFormat()

        AnalyticsManager2.registerAction(
            ACTION_SHARE,
            mapOf(
                "Word" to message,
                "Origin" to origin
            ).filterNonNullValues()
        )

        textToSpeechManager.speak(message)
    }

    companion object {
        private const val ACTION_SHARE = "Share - Pronounce Touched"
    }
}

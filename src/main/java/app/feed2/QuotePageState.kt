/*
 * Holds one quote page's display state as an immutable value, and can return a copy whose quote
 * text carries an ad prefix.
 */
package app.feed2

import com.velmerel.model.UserQuote
import theme.ThemeDetail

data class QuotePageState(
    val quote: UserQuote,
    val theme: ThemeDetail,
    val isFavorite: Boolean = false,
    val isPlaying: Boolean = false,
    val renderBackground: Boolean = false,
    val isInCollection: Boolean = false,
    val transcription: String? = null,
    val speakerAvailable: Boolean = false,
    val isWatermarkVisible: Boolean = false,
    val link: String? = null,
    val author: String? = null,
    val source: String? = null,
    val isTranslatable: Boolean = true,
) {
    /**
     * Adds the "SHOW AD #" prefix to the quote text unless it is already there.
     */
    fun withShowAdPrefix(): QuotePageState {
        // The check makes repeat calls harmless: "Hi" becomes "SHOW AD #Hi", and a second call
        // returns that same state unchanged.
        return if (quote.quote.startsWith("SHOW AD #")) {
            this
        } else {
            // Only the nested quote text changes, and every other field is carried over by copy.
            copy(quote = quote.copy(quote = "SHOW AD #" + quote.quote))
        }
    }
}

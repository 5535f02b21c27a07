/*
 * Holds a quote together with its favorite, collection, transcription and speaker flags.
 */
package app.content

import com.velmerel.model.UserQuote

data class QuoteState(
    val quote: UserQuote,
    val isFavorite: Boolean,
    val isInCollection: Boolean,
    val transcription: String? = null,
    val speakerAvailable: Boolean = false
)

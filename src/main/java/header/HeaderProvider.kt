package header

import com.velmerel.model.UserQuote

/**
 * Holds the quote shown at the head of the feed; none until one is set.
 */
object HeaderProvider {
    @Volatile
    var quote: UserQuote? = null

    fun getHeader(): UserQuote? = quote
}

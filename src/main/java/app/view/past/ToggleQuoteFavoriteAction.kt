package app.view.past

import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.QuoteUtils
import com.velmerel.model.UserQuote

/**
 * Returns the new state: false after removing, true after adding.
 */
fun toggleQuoteFavorite(quote: UserQuote): Boolean {
    return if (FavoritesManager.isFavorite(quote)) {
        QuoteUtils.removeQuote(quote)
        false
    } else {
        QuoteUtils.addQuote(quote)
        true
    }
}

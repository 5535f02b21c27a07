/*
 * Flips a quote's favorite state and returns the new state: true after adding it, false after
 * removing it.
 */
package app.view.past

import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.removeQuote
import com.velmerel.managers.addQuote
import com.velmerel.model.UserQuote

fun toggleQuoteFavorite(quote: UserQuote): Boolean {
    return if (FavoritesManager.isFavorite(quote)) {
        removeQuote(quote)
        false
    } else {
        addQuote(quote)
        true
    }
}

/*
 * Flips a quote's favourite state on the IO dispatcher and returns the new state: true means the
 * quote was just added, false means it was removed.
 */
package app.quotes

import com.velmerel.managers.FavoriteQuoteManager
import com.velmerel.model.UserQuote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QuoteFavoriteToggler {
    suspend fun toggleFavorite(quote: UserQuote): Boolean {
        return withContext(Dispatchers.IO) {
            val isFavorite = FavoriteQuoteManager.isFavorite(quote)
            if (isFavorite) FavoriteQuoteManager.removeFavorite(quote)
            else FavoriteQuoteManager.addFavorite(quote)
            !isFavorite
        }
    }
}

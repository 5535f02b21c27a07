/*
 * Maps UserQuote favourites to and from FavoriteQuoteRelation rows through FavoriteDao. A
 * favourite is identified by its quote id plus its first placeholder's value, or an empty string
 * when it has no placeholder. contains and remove look favourites up by that pair.
 */
package favorites2

import app.content.toPlaceholder
import app.quotes2.FavoriteDao
import app.quotes2.FavoriteQuoteRelation
import com.velmerel.model.UserQuote

class RoomFavoritesSource(private val favoritesDao: FavoriteDao) {

    fun contains(userQuote: UserQuote): Boolean {
        return favoritesDao.getFavorite(userQuote.id, placeholderName = userQuote.placeholder.firstOrNull()?.value.orEmpty()) != null
    }

    fun insert(vararg userQuote: UserQuote) {
        // All given quotes go to the DAO in a single insertFavorites call.
        favoritesDao.insertFavorites(*userQuote.map { it.toEntity() }.toTypedArray())
    }

    fun count(): Int {
        return favoritesDao.count().toInt()
    }

    fun getAll(): List<UserQuote> {
        return favoritesDao.getAll().map {
            UserQuote(
                quote = it.quote,
                id = it.quoteId,
                date = it.createdAt,
                placeholder = listOfNotNull(it.placeholderName.toPlaceholder()),
            )
        }
    }

    private fun UserQuote.toEntity(): FavoriteQuoteRelation {
        return FavoriteQuoteRelation(
            quoteId = id,
            quote = quote,
            createdAt = date,
            placeholderName = placeholder.getOrNull(0)?.value.orEmpty()
        )
    }

    fun remove(userQuote: UserQuote) {
        // Removal is keyed by id and placeholder, as contains() looks the favourite up.
        favoritesDao.removeFavorite(userQuote.id, userQuote.placeholder.firstOrNull()?.value.orEmpty())
    }
}

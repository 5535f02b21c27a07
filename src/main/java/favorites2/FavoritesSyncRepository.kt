/*
 * Keeps quote favourites in two local tables, one for catalogue quotes and one for the user's own
 * quotes, and records a matching pending operation for every add and remove.
 * OwnQuotesManager.hasQuote picks the table and operation kind on writes. Reads merge both tables,
 * with the catalogue table read or checked first. New rows carry a UTC creation time and
 * syncStatus "pending", and getFavorites turns that time back into epoch millis for the quote's
 * date.
 */
package favorites2

import app.auth4.UuidHelper
import app.auth4.TimestampHelper
import app.common.util.logWithTag
import app.database.CollectionItemDao
import app.database.QuoteDao
import app.database.UserOwnQuoteCollectionRepository
import app.database.UserOwnQuoteDao
import app.quote.UserQuoteSource
import app.sync2.PendingOperationRecorder
import com.velmerel.managers.OwnQuotesManager
import com.velmerel.model.UserQuote
import kotlinx.coroutines.flow.first
import supabase.entities.UserOwnQuoteFavoriteEntity
import supabase.entities.UserQuoteFavoriteEntity
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.util.UUID

class FavoritesSyncRepository(
    private val userQuoteFavoriteDao: QuoteDao,
    private val userQuoteDao: CollectionItemDao,
    private val userOwnQuoteDao: UserOwnQuoteCollectionRepository,
    private val userOwnQuoteFavoriteDao: UserOwnQuoteDao,
    private val userQuoteSource: UserQuoteSource,
    private val pendingOperationHelper: PendingOperationRecorder
) {
    fun addFavorite(vararg userQuote: UserQuote) {
        userQuote.forEach {
            // Own quotes and catalogue quotes are stored in separate tables and recorded as
            // different pending operation kinds; a quote whose row can't be saved is skipped.
            if (OwnQuotesManager.hasQuote(it)) {
                // The favourite stores the id of the own-quote row found by the source, not the
                // UserQuote's id, and return@forEach moves on to the next vararg quote instead of
                // leaving addFavorite.
                val ownQuote = userQuoteSource.findOwnQuote(it) ?: return@forEach

                val userOwnQuoteFavoriteEntity = UserOwnQuoteFavoriteEntity(
                    userOwnQuoteId = ownQuote.id,
                    createdAt = OffsetDateTime.now(ZoneOffset.UTC),
                    syncStatus = "pending"
                )
                // The pending operation is recorded before the local insert, so if the insert
                // throws, the operation is already queued.
                pendingOperationHelper.createOwnQuoteFavorite(userQuote = it)
                userOwnQuoteFavoriteDao.insertAndGetId(userOwnQuoteFavoriteEntity)
            } else {
                val quote = userQuoteSource.findUserQuote(it) ?: return@forEach

                val userQuoteFavoriteEntity = UserQuoteFavoriteEntity(
                    userQuoteId = quote.id,
                    createdAt = OffsetDateTime.now(ZoneOffset.UTC),
                    syncStatus = "pending"
                )
                pendingOperationHelper.createQuoteFavorite(userQuote = it)
                userQuoteFavoriteDao.insert(userQuoteFavoriteEntity)
            }
        }
    }

    /**
     * Both tables are counted separately and summed, with no check for a quote present in both.
     */
    fun count(): Int {
        val userQuoteFavorite = userQuoteFavoriteDao.count()
        val ownQuoteFavorite = userOwnQuoteFavoriteDao.count()
        return userQuoteFavorite + ownQuoteFavorite
    }

    /**
     * Takes one snapshot of each table with first() instead of collecting the flows. Favourites
     * whose quote row is missing are dropped. Catalogue favourites come first and own-quote
     * favourites after them, with no sorting.
     */
    suspend fun getFavorites(): List<UserQuote> {
        val userQuoteFavorites = userQuoteFavoriteDao.observeAll().first()
        val ownQuoteFavorites = userOwnQuoteFavoriteDao.observeAll().first()

        val favorites = mutableListOf<UserQuote>()

        userQuoteFavorites.forEach { favorite ->
            val quote = userQuoteDao.findById(favorite.userQuoteId)
            quote?.let {
                val item = UserQuote(
                    date = TimestampHelper.toEpochMillis(favorite.createdAt),
                    id = quote.id,
                    quote = it.content
                )

                favorites.add(item)
            }
        }
        ownQuoteFavorites.forEach { favorite ->
            val ownQuote = userOwnQuoteDao.findByUserOwnQuoteId(favorite.userOwnQuoteId)
            ownQuote?.let {
                val quote = UserQuote(
                    date = TimestampHelper.toEpochMillis(favorite.createdAt),
                    id = ownQuote.id.toString(),
                    quote = ownQuote.content
                )
                favorites.add(quote)
            }
        }
        return favorites
    }

    suspend fun isFavorite(quote: UserQuote): Boolean {
        val favorite = userQuoteFavoriteDao.getById(quote.id)
        // getById returns the favourite's row or null, and the catalogue table is checked first.
        if(favorite != null){
            return true
        }else {
            // A quote id that isn't a UUID can't match an own-quote favourite, so false is
            // returned without querying.
            val uuid: UUID = UuidHelper.parseUuidOrNull(quote.id) ?: return false
            val byId = userOwnQuoteFavoriteDao.getById(userOwnQuoteId = uuid)
            return byId != null
        }

    }

    fun removeFavorite(vararg userQuote: UserQuote) {
        userQuote.forEach {
            if (OwnQuotesManager.hasQuote(it)) {
                logWithTag(
                    tag = "SyncPendingOperationsWorker",
                    value = "OWN OWN FAVORITE removeFavoriteQuoteOffline ${it.id}"
                )
                pendingOperationHelper.deleteOwnQuoteFavorite(userQuote = it)

                // UUID.fromString throws IllegalArgumentException for a non-UUID id, and by then
                // the pending delete has already been recorded.
                val uuid = UUID.fromString(it.id)
                userOwnQuoteFavoriteDao.deleteById(uuid)
            } else {
                pendingOperationHelper.deleteQuoteFavorite(userQuote = it)
                // Catalogue favourites are deleted by the quote's string id directly.
                userQuoteFavoriteDao.deleteById(it.id)
            }
        }
    }
}

/*
 * Keeps favorites in two local database tables, one for regular quotes and one for the user's own
 * quotes, and registers each add or remove with PendingOperationHelper. OwnQuotesManager.hasQuote
 * decides on both add and remove which DAO and which pending method are used. Reads merge both
 * tables: the count sums them, getFavoriteQuotes resolves each favorite row to its quote, and
 * isFavoriteSaved checks the regular table by id before trying the own table with the id parsed as
 * a UUID.
 */
package quote.favorites

import app.util.Logger2
import auth.AuthSession
import auth.UuidHelper
import auth.toEpochMillis
import com.velmerel.managers.OwnQuotesManager
import com.velmerel.model.UserQuote
import dao.UserOwnQuoteDao
import dao.UserOwnQuoteFavoriteDao
import dao.UserQuoteDao
import dao.UserQuoteFavoriteDao
import entities.UserOwnQuoteFavoriteEntity
import entities.UserQuoteFavoriteEntity
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.util.UUID
import kotlinx.coroutines.flow.first
import source.UserQuoteSource
import sync.PendingOperationHelper

class UserQuoteSyncRepository(
    private val userQuoteFavoriteDao: UserQuoteFavoriteDao,
    private val userQuoteDao: UserQuoteDao,
    private val userOwnQuoteDao: UserOwnQuoteDao,
    private val userOwnQuoteFavoriteDao: UserOwnQuoteFavoriteDao,
    private val userQuoteSource: UserQuoteSource,
    private val pendingOperationHelper: PendingOperationHelper,
) {
    fun addFavorites(vararg userQuote: UserQuote) {
        userQuote.forEach {
            if (OwnQuotesManager.hasQuote(it)) {
                val ownQuoteEntity = userQuoteSource.toOwnEntity(it)
                // The favorite points at the id of the entity built by toOwnEntity and is written
                // with state "pending" and a UTC creation time.
                val favoriteEntity = UserOwnQuoteFavoriteEntity(
                    userId = AuthSession.userId(),
                    quoteId = ownQuoteEntity.id,
                    createdAt = OffsetDateTime.now(ZoneOffset.UTC),
                    state = "pending"
                )
                // The pending operation is recorded before the row is inserted, so if the insert
                // throws, the pending record remains.
                pendingOperationHelper.addOwnPending(it)
                userOwnQuoteFavoriteDao.insert(favoriteEntity)
            } else {
                val entity = userQuoteSource.toEntity(it)

                // A regular quote that toEntity cannot map is skipped with no row and no pending
                // record.
                if (entity != null) {
                    val favoriteEntity = UserQuoteFavoriteEntity(
                        userId = AuthSession.userId(),
                        quoteId = entity.id,
                        createdAt = OffsetDateTime.now(ZoneOffset.UTC),
                        state = "pending"
                    )
                    pendingOperationHelper.addPending(it)
                    userQuoteFavoriteDao.insert(favoriteEntity)
                }
            }
        }
    }


    fun getFavoriteCount(): Int {
        // Counts rows, so favorites whose quote no longer exists are included here but skipped by
        // getFavoriteQuotes.
        return userQuoteFavoriteDao.count() + userOwnQuoteFavoriteDao.count()
    }

    /**
     * Resolve all favorited quotes (regular and own) into a flat [UserQuote] list.
     * Favorites whose quote can no longer be found are skipped.
     */
    suspend fun getFavoriteQuotes(): List<UserQuote> =
        run {
            // first() takes the current snapshot of each observed query and stops collecting, so
            // this returns once rather than streaming updates.
            val regularFavorites = userQuoteFavoriteDao.observeAll().first()
            val ownFavorites = userOwnQuoteFavoriteDao.observeAll().first()

            val result = mutableListOf<UserQuote>()

            // Regular favorites come first, then own ones, each group in DAO order. date is when
            // the quote was favorited, not when the quote was written.
            for (fav in regularFavorites) {
                userQuoteDao.findById(fav.quoteId)?.let { quote ->
                    result.add(
                        UserQuote(
                            text = quote.text,
                            id = quote.id,
                            date = fav.createdAt.toEpochMillis(),
                        )
                    )
                }
            }

            for (fav in ownFavorites) {
                userOwnQuoteDao.findById(fav.quoteId)?.let { ownQuote ->
                    result.add(
                        UserQuote(
                            text = ownQuote.text,
                            id = ownQuote.id.toString(),
                            date = fav.createdAt.toEpochMillis(),
                        )
                    )
                }
            }

            result
        }
    suspend fun isFavoriteSaved(quote: UserQuote): Boolean {
        if (userQuoteFavoriteDao.countByQuoteId(quote.id) > 0) {
            return true
        }

        // An id that is not a UUID cannot match an own favorite, so the check ends with false.
        val ownQuoteId = UuidHelper.parseUuidOrNull(quote.id) ?: return false

        return userOwnQuoteFavoriteDao.countById(ownQuoteId) > 0
    }

    fun removeFavorites(vararg userQuote: UserQuote) {
        userQuote.forEach {
            if (OwnQuotesManager.hasQuote(it)) {
                Logger2.debug(
                    "SyncPendingOperationsWorker",
                    "OWN OWN FAVORITE removeFavoriteQuoteOffline " + it.id
                )
                pendingOperationHelper.removeOwnPending(it)
                // UUID.fromString throws IllegalArgumentException for a malformed id, unlike the
                // null-returning parse used in isFavoriteSaved.
                val quoteId = UUID.fromString(it.id)
                userOwnQuoteFavoriteDao.deleteById(quoteId)
            } else {
                pendingOperationHelper.removePending(it)
                // Regular favorites are deleted by the quote's string id, the same id toEntity
                // assigned when the favorite was added.
                userQuoteFavoriteDao.deleteByQuoteId(it.id)
            }
        }
    }
}

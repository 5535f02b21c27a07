/*
 * Keeps the user's own quotes in a local store and mirrors each add, update and delete as a
 * pending operation. Each write changes the local row first and then queues the original
 * UserQuote. Reads turn stored rows back into UserQuote, with the creation timestamp converted to
 * epoch millis. Quote ids must be UUID strings on every path except hasOwnQuote.
 */
package app.chat.sync

import auth.SupabaseSessionStore
import app.auth4.TimestampHelper
import app.auth4.UuidHelper
import app.database.UserOwnQuoteCollectionRepository
import app.sync2.PendingOperationRecorder
import com.velmerel.model.UserQuote
import kotlinx.coroutines.flow.first
import supabase.entities.UserOwnQuoteEntity
import java.util.UUID

internal class OwnQuoteSyncRepository(
    private val userOwnQuoteDao: UserOwnQuoteCollectionRepository,
    private val pendingOperationHelper: PendingOperationRecorder,
) {
    /**
     * quote.id must be a UUID string. Otherwise UUID.fromString throws partway through, after
     * earlier quotes were already stored and queued. userAppId falls back to 0 when no app id is
     * available.
     */
    fun addOwnQuotes(
        vararg userQuote: UserQuote,
    ) {
        userQuote.forEach { quote ->
            val entity = UserOwnQuoteEntity(
                id = UUID.fromString(quote.id),
                content = quote.quote,
                userAppId = SupabaseSessionStore.getUserAppId() ?: 0L,
                syncStatus = "pending"
            )
            userOwnQuoteDao.insert(entity)

            pendingOperationHelper.createOwnQuote(quote)
        }
    }

    fun countOwnQuotes(): Int {
        return userOwnQuoteDao.count()
    }

    fun hasOwnQuote(userQuote: UserQuote): Boolean {
        // A malformed id returns false here instead of throwing, unlike the add, update and delete
        // paths.
        val userOwnQuoteId = UuidHelper.parseUuidOrNull(userQuote.id) ?: return false
        return userOwnQuoteDao.findByUserOwnQuoteId(userOwnQuoteId) != null
    }

    suspend fun getPendingOwnQuotes(): List<UserQuote> {
        // Takes one snapshot of the observed rows. No filter on syncStatus happens here; every
        // emitted row is mapped.
        val ownQuotes = userOwnQuoteDao.observeAll().first()
        return ownQuotes.map { quote ->
            UserQuote(
                id = quote.id.toString(),
                quote = quote.content,
                date = TimestampHelper.toEpochMillis(quote.createdAt)
            )
        }
    }

    fun deleteOwnQuotes(
        vararg userQuote: UserQuote,
    ) {
        userQuote.forEach { quote ->
            val userOwnQuoteId = UUID.fromString(quote.id)
            userOwnQuoteDao.deleteByUserOwnQuoteId(userOwnQuoteId)
            pendingOperationHelper.deleteOwnQuote(quote)
        }
    }

    fun updateOwnQuotes(
        vararg userQuote: UserQuote,
    ) {
        userQuote.forEach { quote ->
            val userOwnQuoteContent = quote.quote
            val userOwnQuoteId = UUID.fromString(quote.id)
            // The new content is written and the row is marked pending again. The update is then
            // queued with the full quote.
            userOwnQuoteDao.updateCollection(
                id = userOwnQuoteId,
                content = userOwnQuoteContent,
                syncStatus = "pending",
            )
            pendingOperationHelper.updateOwnQuote(quote)
        }
    }
}

/*
 * Is run by WorkManager through enqueue(), and only with a network connection. Each instance
 * builds its own queue and recorder over the mirror database. send() turns an operation's
 * entityType string into a SyncTable and its operationType into a SyncOperation, then calls the
 * remote class for that table. Any exception along the way, including an unknown table or
 * operation name, ends in the failure branch of syncPendingOperations, so a bad entry stays in the
 * queue and only has its attempts counted.
 */
package com.velmerel.supabase.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.auth4.SupabaseSessionManager
import app.base.RoomProvider
import app.common.util.logWithTag
import app.content.toUniqueId
import app.items.CollectionSyncWorker
import app.items.FavoritesSyncWorker
import app.items.MutedWordsRemote
import app.items.OwnFavoritesSyncSource
import app.items.OwnQuoteCollectionRepository
import app.items.PendingOperationRepository
import app.items.QuoteCollectionRemote
import app.items.UserOwnQuoteRepository
import app.items.UserQuoteRepository
import app.sync.SyncOperation
import app.sync.SyncTable
import app.sync2.PendingOperationRecorder
import auth.SupabaseSessionStore
import com.velmerel.managers.ServiceLocator
import download.DownloadResult
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import supabase.entities.PendingOperationEntity
import java.util.UUID

/**
 * Sends the operations queued in the supabase mirror's pendingOperation table (PendingOperationRecorder)
 * to Supabase, oldest first. A sent operation leaves the queue; one that fails is counted and stays
 * until its third failure marks it failed. Then the account's rows are downloaded once (downloadAll).
 */
class SyncPendingOperationsWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    /**
     * The queue reads, removes and counts operations through this DAO; the recorder turns their
     * JSON parameters back into the objects that send() uploads.
     */
    private val queue = PendingOperationRepository(RoomProvider.supabaseDatabase.getRoutineDao())
    private val recorder = PendingOperationRecorder(queue)

    override suspend fun doWork(): Result {
        // coroutineScope waits for the work the task starts on it. The result is success whenever
        // the task returns, so WorkManager's own retry is never asked for.
        coroutineScope { syncPendingOperationsTask()(this) }
        return Result.success()
    }

    suspend fun syncPendingOperations() {
        // first() takes one snapshot, so operations queued during the loop wait for a later run.
        // Ordering by createdAt sends a row's create before its later update or delete.
        val operations = queue.observeOperations().first()
            .filter { it.status == "pending" }
            .sortedBy { it.createdAt }
        for (operation in operations) {
            // Each operation is tried on its own, and a failure does not stop the ones after it.
            runCatching { send(operation) }
                .onSuccess { queue.removeOperation(operation.id) }
                .onFailure {
                    logWithTag("SyncPendingOperationsWorker", "❌ ${operation.entityType} ${operation.operationType}: ${it.message}")
                    // Passes the count from before this failure; the queue decides from it when
                    // the operation becomes failed.
                    queue.markAttempt(operation.id, operation.retryCount)
                }
        }
    }

    /**
     * When no full download was done yet, each of the account's rows goes into the mirror's table of
     * its type (as MutedWordsSyncManager stores the muted words), the quotes and collections before
     * the favourites and links that point at them; the time is recorded once every download succeeded.
     */
    suspend fun downloadAll() {
        // Zero means no full download was recorded; any other value skips every download.
        if (SupabaseSessionStore.getLastFullDownloadAt() != 0L) return
        val database = RoomProvider.supabaseDatabase
        // listOf runs all seven downloads in order even after one fails, so the rows of the
        // successful ones are stored. The time is then not recorded, and the next call repeats all
        // seven, including those that succeeded.
        val done = listOf(
            // syncPendingOperations downloads the user quotes, despite its name
            UserQuoteRepository(database.getSyncDao()).syncPendingOperations().store { database.getSyncDao().insertSuspend(it) },
            UserOwnQuoteRepository(database.getShareDao()).downloadOwnQuotes().store { database.getShareDao().insert(it) },
            CollectionSyncWorker().downloadCollections().store { database.getTagDao().insert(it) },
            FavoritesSyncWorker().downloadFavorites().store { database.getQuoteDao().insert(it) },
            OwnFavoritesSyncSource().fetchOwnFavorites().store { database.getMediaDao().insertAndGetId(it) },
            QuoteCollectionRemote().downloadQuoteCollections().store { database.getReminderDao().insert(it) },
            OwnQuoteCollectionRepository().fetchAllCollections().store { database.getLikeDao().insert(it) },
        )
        if (done.all { it }) SupabaseSessionStore.setLastFullDownloadAt(System.currentTimeMillis())
    }

    /** Stores each downloaded row; a failed download holds none. */
    private inline fun <T> DownloadResult<List<T>>.store(insert: (T) -> Unit): Boolean {
        // The inserts run before the flag is read, so the result only tells the caller whether to
        // count this download as done.
        data.forEach(insert)
        return isSuccess
    }

    private suspend fun send(operation: PendingOperationEntity) {
        // A missing entityId becomes "", which toLong and UUID.fromString reject by throwing, so
        // the operation counts as a failure.
        val id = operation.entityId.orEmpty()
        val json = operation.parameters
        // 0 when the session has no user app id.
        val userAppId = SupabaseSessionManager.supabaseUserAppId ?: 0L
        // Throws NoSuchElementException when no table has this value.
        val table = SyncTable.entries.first { it.value == operation.entityType }
        // valueOf throws IllegalArgumentException for a name it does not know.
        when (SyncOperation.valueOf(operation.operationType)) {
            SyncOperation.CREATE -> when (table) {
                // Creates of whole rows (collections, quotes) carry the user app id; favourite and
                // link creates go by the entity id alone.
                SyncTable.COLLECTION -> CollectionSyncWorker().fetchOrCreateCollection(recorder.parseCollection(json), userAppId)
                SyncTable.USER_QUOTE -> UserQuoteRepository(RoomProvider.supabaseDatabase.getSyncDao())
                    .findOrUploadQuote(recorder.parseQuote(json), userAppId)
                SyncTable.USER_OWN_QUOTE -> UserOwnQuoteRepository(RoomProvider.supabaseDatabase.getShareDao())
                    .findOrUploadQuote(recorder.parseOwnQuote(json), userAppId)
                SyncTable.USER_QUOTE_FAVORITE -> FavoritesSyncWorker().fetchFavorite(id.toUniqueId())
                // The id must be in UUID form, or this throws.
                SyncTable.USER_OWN_QUOTE_FAVORITE -> OwnFavoritesSyncSource().findFavoriteByQuoteId(UUID.fromString(id))
                SyncTable.USER_QUOTE_COLLECTION -> QuoteCollectionRemote().findCollectionForQuote(recorder.parseQuoteCollection(json, id))
                SyncTable.USER_OWN_QUOTE_COLLECTION -> OwnQuoteCollectionRepository().findOrCreateCollection(recorder.parseOwnQuoteCollection(json, id))
                SyncTable.USER_MUTED_CONTENT -> MutedWordsRemote().uploadWords(recorder.parseMutedWord(json))
                // Throws on purpose, so such an entry stays in the queue and is counted like any
                // other failure.
                SyncTable.USER_APP_ICON, SyncTable.USER_APP_THEME -> error("no operation is recorded for ${table.value}")
            }
            // Only collections and own quotes have an update path; any other table throws.
            SyncOperation.UPDATE -> when (table) {
                SyncTable.COLLECTION -> CollectionSyncWorker().renameCollection(recorder.parseCollectionUpdate(json, id))
                SyncTable.USER_OWN_QUOTE -> UserOwnQuoteRepository(RoomProvider.supabaseDatabase.getShareDao())
                    .updateRemoteContent(recorder.parseOwnQuote(json))
                else -> error("no update is recorded for ${table.value}")
            }
            SyncOperation.DELETE -> when (table) {
                // The id must parse as a Long.
                SyncTable.COLLECTION -> CollectionSyncWorker().uploadCollection(id.toLong())
                SyncTable.USER_OWN_QUOTE -> UserOwnQuoteRepository(RoomProvider.supabaseDatabase.getShareDao()).deleteQuote(id)
                SyncTable.USER_QUOTE_FAVORITE -> FavoritesSyncWorker().removeFavorite(id.toUniqueId())
                SyncTable.USER_OWN_QUOTE_FAVORITE -> OwnFavoritesSyncSource().deleteFavorite(UUID.fromString(id))
                SyncTable.USER_QUOTE_COLLECTION -> QuoteCollectionRemote().deleteUserQuote(id.toUniqueId())
                SyncTable.USER_OWN_QUOTE_COLLECTION -> OwnQuoteCollectionRepository().fetchOwnQuoteCollection(UUID.fromString(id))
                // Passes the raw id string, with no parsing.
                SyncTable.USER_MUTED_CONTENT -> MutedWordsRemote().removeWord(id)
                else -> error("no delete is recorded for ${table.value}")
            }
        }
    }

    companion object {
        /** Queues one sync run for when the network is up; a run already queued is kept. */
        fun enqueue() {
            // Does not start until the device is connected.
            val request = OneTimeWorkRequestBuilder<SyncPendingOperationsWorker>()
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
            // With KEEP, a call made while a run is queued or running is dropped. Operations
            // recorded after that run's snapshot therefore wait for a later enqueue.
            WorkManager.getInstance(ServiceLocator.context)
                .enqueueUniqueWork("syncPendingOperations", ExistingWorkPolicy.KEEP, request)
        }
    }
}

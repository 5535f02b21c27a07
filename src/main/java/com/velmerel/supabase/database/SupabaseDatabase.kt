/*
 * Room database class with thirteen abstract accessors, each returning a different DAO or
 * repository type, including event, sync-state and pending-operation types. Method names often
 * don't match their return types; for example, getRoutineDao returns RecordDao and getSyncDao
 * returns CollectionItemDao. Callers should choose an accessor by the type they need, not by its
 * name.
 */
package com.velmerel.supabase.database

import androidx.room.RoomDatabase
import app.database.AppDao
import app.database.RecordDao
import app.database.PendingOperationWriter
import app.database.UserCollectionDao
import app.database.StreakDao
import app.database.MutedWordDao
import app.database.EventDao
import app.database.UserOwnQuoteCollectionRepository
import app.database.UserOwnQuoteDao
import app.database.UserOwnQuoteFavoriteDao
import app.database.CollectionItemDao
import app.database.QuoteDao
import app.database.SyncStateDao

abstract class SupabaseDatabase : RoomDatabase() {
    abstract fun getProfileDao(): AppDao
    abstract fun getRoutineDao(): RecordDao
    /**
     * Writes of pending operations go through this accessor, whatever its name suggests.
     */
    abstract fun getEntryDao(): PendingOperationWriter
    abstract fun getTagDao(): UserCollectionDao
    abstract fun getCommentDao(): StreakDao
    abstract fun getFollowDao(): MutedWordDao
    abstract fun getLikeDao(): EventDao
    abstract fun getShareDao(): UserOwnQuoteCollectionRepository
    abstract fun getMediaDao(): UserOwnQuoteDao
    abstract fun getReminderDao(): UserOwnQuoteFavoriteDao
    abstract fun getSyncDao(): CollectionItemDao
    abstract fun getQuoteDao(): QuoteDao
    abstract fun syncStateDao(): SyncStateDao
}

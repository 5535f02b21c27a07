package com.velmerel.room.user

import androidx.room.RoomDatabase
import app.asset.AssetRepository
import settings.SettingsDao
import userdata.BookmarkDao
import app.quotes2.CollectionDao
import app.quotes2.CollectionDao2
import app.quotes2.PastQuoteDao
import userdata.QuoteDao
import userdata.SessionDao

/**
 * Room generates this subclass; each getter returns its declared type, so choose a getter by that
 * type.
 */
abstract class UserDatabase : RoomDatabase() {
    abstract fun getSessionDao(): QuoteDao

    abstract fun getNoteDao(): CollectionDao

    abstract fun getBookmarkDao(): BookmarkDao

    abstract fun getHighlightDao(): SessionDao

    abstract fun getCollectionDao(): CollectionDao2

    abstract fun getQuoteDao(): PastQuoteDao

    abstract fun getSettingsDao(): SettingsDao

    abstract fun getPendingEventDao(): AssetRepository
}

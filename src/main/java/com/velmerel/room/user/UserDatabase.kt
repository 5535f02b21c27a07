/*
 * Room database for user data, with nine abstract DAO accessors. quoteActionDao and getSettingsDao
 * both return app.quotes2.QuoteDao, while quoteDao returns the separate app.quotes.db.QuoteDao.
 * Choose an accessor by its return type.
 */
package com.velmerel.room.user

import androidx.room.RoomDatabase
import app.asset.AssetRepository
import app.quotes2.FavoriteDao
import app.quotes2.CollectionDao
import app.quotes2.CollectionDao2
import app.quotes2.GameSessionDao
import app.quotes2.PastQuoteDao
import app.quotes2.QuoteDao

abstract class UserDatabase : RoomDatabase() {
    abstract fun quoteActionDao(): QuoteDao

    abstract fun collectionDao(): CollectionDao

    abstract fun favoriteDao(): FavoriteDao

    abstract fun getHighlightDao(): GameSessionDao

    abstract fun ownQuoteDao(): CollectionDao2

    abstract fun getQuoteDao(): PastQuoteDao

    abstract fun getSettingsDao(): QuoteDao

    abstract fun assetDao(): AssetRepository

    abstract fun quoteDao(): app.quotes.db.QuoteDao
}

package com.velmerel.managers

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import api.SupabaseQuoteApi
import api.SupabaseSecondaryApi
import api.SupabaseSyncApi
import auth.SupabaseDaos
import auth.SupabaseSessionStore
import com.velmerel.Engine
import com.velmerel.model.UserQuote
import favorites.LocalQuoteDataSource
import favorites.QuoteRepository
import favorites.RemoteQuoteDataSource
import kotlin.properties.Delegates
import kotlinx.coroutines.runBlocking
import models.normalizeQuotes
import app.preferences.PreferenceCountStore
import app.preferences.PreferenceType
import sources.SecondaryQuoteDataSource
import com.velmerel.managers.QuoteSyncer
import utils.prefs

/**
 * Manages favorite quotes storage and retrieval
 * Provides methods to add, remove, and query favorites
 */
object FavoritesManager {

    /**
     * initialize must run before any other call. Delegates.notNull throws IllegalStateException
     * until the context is set, and the lazy sources read it on first use.
     */
    private var context: Context by Delegates.notNull()
    private val repository by lazy { createRepository() }
    private val quoteSyncer by lazy { createQuoteSyncer() }
    private val secondaryDataSource by lazy { createSecondaryDataSource() }
    private val localDataSource by lazy { createLocalDataSource() }
    private val remoteDataSource by lazy { createRemoteDataSource() }

    fun initialize(context: Context) {
        this.context = context
    }

    private fun getPreferences(): SharedPreferences {
        return context.prefs()
    }

    // 0 means favorites are kept in the local data source
    private fun getStorageType(): Int {
        return PreferenceCountStore.getCount(PreferenceType.Favorite)
    }

    /**
     * Counts favorites ever added. In this object only addFavorite writes it, so removals leave it
     * unchanged.
     */
    private fun getStoredFavoritesCount(): Int {
        return getPreferences()
            .getInt("pref_favorites_count_com.velmerel.motivation", 0)
    }

    /**
     * Creating the repository also creates quoteSyncer and secondaryDataSource.
     */
    private fun createRepository(): QuoteRepository {
        return QuoteRepository(
            savedQuotesDao = SupabaseDaos.savedQuotesDao(),
            userQuotesDao = SupabaseDaos.userQuotesDao(),
            remoteQuoteDao = SupabaseDaos.remoteQuoteDao(),
            remoteSaveDao = SupabaseDaos.remoteSaveDao(),
            quoteSyncer = quoteSyncer,
            quotesDataSource = secondaryDataSource
        )
    }

    private fun createQuoteSyncer(): QuoteSyncer {
        val quoteApi = SupabaseQuoteApi(SupabaseDaos.userQuotesDao())
        val syncApi = SupabaseSyncApi(SupabaseDaos.remoteQuoteDao())
        return QuoteSyncer(quoteApi, syncApi)
    }

    private fun createSecondaryDataSource(): SecondaryQuoteDataSource {
        return SecondaryQuoteDataSource(SupabaseSecondaryApi(SupabaseDaos.secondaryQuotesDao()))
    }

    private fun createLocalDataSource(): LocalQuoteDataSource {
        return LocalQuoteDataSource(getPreferences())
    }

    private fun createRemoteDataSource(): RemoteQuoteDataSource {
        return RemoteQuoteDataSource(Engine.database().favoritesDao())
    }

    /**
     * Adds a quote to favorites
     */
    fun addFavorite(userQuote: UserQuote) {
        val newUserQuote = userQuote.withNewDate()
        // Taken before the add, so it is the new running total of adds, while totalCount is what
        // the chosen store holds afterwards.
        val newCount = getStoredFavoritesCount() + 1

        // Backend choice, used the same way by every method: storage type 0 means local
        // preferences; otherwise the Engine database without Supabase, or the Supabase repository.
        val totalCount = if (getStorageType() == 0) {
            localDataSource.add(newUserQuote)
            localDataSource.count()
        } else if (!SupabaseSessionStore.isUseSupabase) {
            remoteDataSource.add(newUserQuote)
            remoteDataSource.count()
        } else {
            repository.add(newUserQuote)
            repository.count()
        }
        AnalyticsManager.trackFavoritesCount(newCount, totalCount)

        // Record the date when the user added a favorite
        SettingsManager.setLastFavoriteActionDate(System.currentTimeMillis())

        // Written last, so if the store or analytics throws, the counter is not bumped.
        getPreferences().edit {
            putInt("pref_favorites_count_com.velmerel.motivation", newCount)
        }
    }

    /**
     * Gets all favorite quotes
     */
    fun getFavorites(): List<UserQuote> {
        val favorites = if (getStorageType() == 0) {
            localDataSource.all()
        } else if (!SupabaseSessionStore.isUseSupabase) {
            remoteDataSource.all()
        } else {
            // Blocks the calling thread until the repository returns.
            runBlocking {
                repository.all()
            }
        }

        return favorites.normalizeQuotes()
    }

    /**
     * Gets the current number of saved favorites
     */
    fun countFavorites(): Int {
        return if (getStorageType() == 0) {
            localDataSource.count()
        } else if (!SupabaseSessionStore.isUseSupabase) {
            remoteDataSource.count()
        } else {
            runBlocking {
                repository.count()
            }
        }
    }

    /**
     * Checks if a quote is in favorites
     */
    fun isFavorite(userQuote: UserQuote): Boolean {
        return if (getStorageType() == 0) {
            localDataSource.contains(userQuote)
        } else if (!SupabaseSessionStore.isUseSupabase) {
            remoteDataSource.contains(userQuote)
        } else {
            runBlocking {
                repository.contains(userQuote)
            }
        }
    }

    /**
     * Removes a quote from favorites
     */
    fun removeFavorite(userQuote: UserQuote) {
        if (getStorageType() == 0) {
            localDataSource.remove(userQuote)
        } else if (!SupabaseSessionStore.isUseSupabase) {
            remoteDataSource.remove(userQuote)
        } else {
            repository.remove(userQuote)
        }
        // Runs after every removal, whatever the backend.
        FeedManager.cleanupEmptyCollection()
    }

    fun importFavorites(userQuotes: List<UserQuote>) {
        // Unlike addFavorite, this keeps the quote's date and skips analytics and the counter.
        // With Supabase in use, nothing is stored.
        userQuotes.forEach {
            if (getStorageType() == 0) {
                localDataSource.add(it)
            } else if (!SupabaseSessionStore.isUseSupabase) {
                remoteDataSource.add(it)
            }
        }
    }
}

/*
 * Routes favorite-quote reads and writes to one of three backends, re-chosen on every call: a
 * preferences-backed store, a Room DAO source, or a sync repository built on the Supabase
 * database. init must run before any call, because preferences and the local store read the
 * context. Each backend and its helpers are built lazily on first use. addFavorite also keeps a
 * running add counter in preferences, reports it to analytics and records the action time.
 * removeFavorite then asks the feed to clean up an empty collection.
 */
package com.velmerel.managers

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.base.RoomProvider
import com.velmerel.model.UserQuote
import app.content.clearPlaceholdersIfNamed
import favorites2.FavoritesSyncRepository
import favorites2.PreferenceFavoritesStore
import favorites2.RoomFavoritesSource
import app.items.PendingOperationRepository
import app.items.UserOwnQuoteRepository
import app.items.UserQuoteRepository
import kotlin.properties.Delegates
import kotlinx.coroutines.runBlocking
import app.migration2.MigrationVersions
import app.migration2.ReadingListKind
import app.quote.UserQuoteSource
import app.auth4.SupabaseSessionManager
import app.sync2.PendingOperationRecorder
import app.util.AppInstallChecker

object FavoriteQuoteManager {
    /**
     * Set only by init; the notNull delegate throws IllegalStateException if this is read earlier.
     */
    private var context: Context by Delegates.notNull()

    private val localStore: PreferenceFavoritesStore by lazy { createLocalStore() }
    private val remoteStore: RoomFavoritesSource by lazy { createRemoteStore() }
    /**
     * The first access also builds mapper and quoteCache, since createRepository passes both in.
     */
    private val repository: FavoritesSyncRepository by lazy { createRepository() }
    private val quoteCache: PendingOperationRecorder by lazy { createQuoteCache() }
    private val mapper: UserQuoteSource by lazy { createMapper() }

    // 0 keeps favorites in preferences; otherwise Room, or the synced repository when Supabase is enabled
    private fun getStorageMode(): Int = MigrationVersions.getVersion(ReadingListKind.Favorite)
    /**
     * Fetched anew on every access rather than held.
     */
    private val preferences: SharedPreferences get() = AppInstallChecker.getPreferences(context)
    /**
     * Counts add actions, not stored favorites; removeFavorite never lowers it, so after three
     * adds and one removal it reads 3 while the store holds 2.
     */
    private val favoritesCount: Int get() = preferences.getInt("pref_favorites_count_com.velmerel.motivation", 0)

    fun init(context: Context) {
        this.context = context
    }

    fun getFavorites(): List<UserQuote> {
        // The mode is read each call, so a migration switches backends without re-init.
        val favorites = when {
            getStorageMode() == 0 -> localStore.getAll()
            !SupabaseSessionManager.isSupabaseEnabled() -> remoteStore.getAll()
            else -> runBlocking { repository.getFavorites() }
        }
        return favorites.clearPlaceholdersIfNamed()
    }

    fun getFavoritesSize(): Int = when {
        getStorageMode() == 0 -> localStore.count()
        !SupabaseSessionManager.isSupabaseEnabled() -> remoteStore.count()
        else -> runBlocking { repository.count() }
    }

    fun addFavorite(userQuote: UserQuote) {
        // The stored copy is the one from withNewDate, not the caller's object.
        val quote = userQuote.withNewDate()
        // Taken from the counter before insertion, so a stored 4 becomes 5 even if the quote was
        // already a favorite.
        val newCount = favoritesCount + 1
        val size = when {
            getStorageMode() == 0 -> {
                localStore.add(quote)
                localStore.count()
            }
            !SupabaseSessionManager.isSupabaseEnabled() -> {
                remoteStore.insert(quote)
                remoteStore.count()
            }
            else -> {
                repository.addFavorite(quote)
                repository.count()
            }
        }
        // Analytics gets both the cumulative add count and the backend's current size.
        AnalyticsManager2.trackFavorites(newCount, size)
        SettingsManager.setLastFavoriteActionDate(System.currentTimeMillis())

        // The counter is written after tracking; edit without commit applies asynchronously.
        preferences.edit {
            putInt("pref_favorites_count_com.velmerel.motivation", newCount)
        }
    }

    fun isFavorite(userQuote: UserQuote): Boolean = when {
        getStorageMode() == 0 -> localStore.contains(userQuote)
        !SupabaseSessionManager.isSupabaseEnabled() -> remoteStore.contains(userQuote)
        else -> runBlocking { repository.isFavorite(userQuote) }
    }

    fun removeFavorite(userQuote: UserQuote) {
        when {
            getStorageMode() == 0 -> localStore.remove(userQuote)
            !SupabaseSessionManager.isSupabaseEnabled() -> remoteStore.remove(userQuote)
            else -> repository.removeFavorite(userQuote)
        }
        // Runs after removal whichever backend handled it.
        FeedManager.cleanupEmptyCollection()
    }

    /**
     * A bulk insert that skips withNewDate, analytics, the counter and the date stamp; in the
     * synced mode the quotes are dropped.
     */
    fun addFavorites(userQuotes: List<UserQuote>) {
        for (quote in userQuotes) {
            when {
                getStorageMode() == 0 -> localStore.add(quote)
                !SupabaseSessionManager.isSupabaseEnabled() -> remoteStore.insert(quote)
                else -> Unit
            }
        }
    }

    /**
     * Every DAO here comes from supabaseDatabase.
     */
    private fun createRepository(): FavoritesSyncRepository = FavoritesSyncRepository(
        RoomProvider.supabaseDatabase.getQuoteDao(),
        RoomProvider.supabaseDatabase.getSyncDao(),
        RoomProvider.supabaseDatabase.getShareDao(),
        RoomProvider.supabaseDatabase.getMediaDao(),
        mapper,
        quoteCache,
    )

    private fun createMapper(): UserQuoteSource = UserQuoteSource(
        UserQuoteRepository(RoomProvider.supabaseDatabase.getSyncDao()),
        UserOwnQuoteRepository(RoomProvider.supabaseDatabase.getShareDao()),
    )

    private fun createQuoteCache(): PendingOperationRecorder =
        PendingOperationRecorder(PendingOperationRepository(RoomProvider.supabaseDatabase.getRoutineDao()))

    /**
     * Shares the preferences that also hold the add counter.
     */
    private fun createLocalStore(): PreferenceFavoritesStore = PreferenceFavoritesStore(preferences)

    /**
     * Uses the user database, unlike the other helpers built on supabaseDatabase.
     */
    private fun createRemoteStore(): RoomFavoritesSource =
        RoomFavoritesSource(RoomProvider.getUserDatabase().favoriteDao())
}

/*
 * Keeps the user's favorite quotes in one of three stores, and routes every read and write to the
 * same one. A preferences-backed store is used when the favorites migration version is 0, a Room
 * favorites table when Supabase is off, and otherwise a sync repository built on the Supabase Room
 * database. initialize must run first, because each store is created lazily on first use and needs
 * the held context or Room. Adding also raises a preference counter, reports it to analytics and
 * records the action date, while removing asks FeedManager to clean up. Text-only overloads serve
 * older screens by matching on quote text.
 */
package com.velmerel.managers

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.auth4.SupabaseSessionManager
import app.base.RoomProvider
import app.content.clearPlaceholdersIfNamed
import app.items.PendingOperationRepository
import app.items.UserOwnQuoteRepository
import app.items.UserQuoteRepository
import app.migration2.MigrationVersions
import app.migration2.ReadingListKind
import app.quote.UserQuoteSource
import app.sync2.PendingOperationRecorder
import app.util.AppInstallChecker
import com.velmerel.model.UserQuote
import favorites2.FavoritesSyncRepository
import favorites2.PreferenceFavoritesStore
import favorites2.RoomFavoritesSource
import kotlin.properties.Delegates
import kotlinx.coroutines.runBlocking

/**
 * Manages favorite quotes storage and retrieval
 * Provides methods to add, remove, and query favorites
 */
object FavoritesManager {

    /**
     * Delegates.notNull makes any read before initialize throw IllegalStateException, and
     * getPreferences reads it on every call.
     */
    private var context: Context by Delegates.notNull()
    /**
     * Creating the repository also creates quoteSyncer and secondaryDataSource, because
     * createRepository passes both in.
     */
    private val repository by lazy { createRepository() }
    private val quoteSyncer by lazy { createQuoteSyncer() }
    private val secondaryDataSource by lazy { createSecondaryDataSource() }
    /**
     * Built once from the preferences on first access, so initialize must already have run by
     * then.
     */
    private val localDataSource by lazy { createLocalDataSource() }
    private val remoteDataSource by lazy { createRemoteDataSource() }

    /**
     * Must be called before any other member, since every store and the preference counter depend
     * on this context.
     */
    fun initialize(context: Context) {
        this.context = context
    }

    private fun getPreferences(): SharedPreferences {
        return AppInstallChecker.getPreferences(context)
    }

    // 0 means favorites are kept in the local data source
    private fun getStorageType(): Int {
        return MigrationVersions.getVersion(ReadingListKind.Favorite)
    }

    /**
     * A running count of add calls. It starts at 0 when the key is missing and is never lowered by
     * removeFavorite, so it can differ from the store's real size.
     */
    private fun getStoredFavoritesCount(): Int {
        return getPreferences()
            .getInt("pref_favorites_count_com.velmerel.motivation", 0)
    }

    private fun createRepository(): FavoritesSyncRepository {
        // Wires four DAOs from the Supabase database together with the quote source and the
        // pending-operation recorder.
        return FavoritesSyncRepository(
            userQuoteFavoriteDao = RoomProvider.supabaseDatabase.getQuoteDao(),
            userQuoteDao = RoomProvider.supabaseDatabase.getSyncDao(),
            userOwnQuoteDao = RoomProvider.supabaseDatabase.getShareDao(),
            userOwnQuoteFavoriteDao = RoomProvider.supabaseDatabase.getMediaDao(),
            userQuoteSource = quoteSyncer,
            pendingOperationHelper = secondaryDataSource
        )
    }

    private fun createQuoteSyncer(): UserQuoteSource {
        val quoteApi = UserQuoteRepository(RoomProvider.supabaseDatabase.getSyncDao())
        val syncApi = UserOwnQuoteRepository(RoomProvider.supabaseDatabase.getShareDao())
        return UserQuoteSource(quoteApi, syncApi)
    }

    private fun createSecondaryDataSource(): PendingOperationRecorder {
        return PendingOperationRecorder(PendingOperationRepository(RoomProvider.supabaseDatabase.getRoutineDao()))
    }

    private fun createLocalDataSource(): PreferenceFavoritesStore {
        return PreferenceFavoritesStore(getPreferences())
    }

    private fun createRemoteDataSource(): RoomFavoritesSource {
        return RoomFavoritesSource(RoomProvider.getUserDatabase().favoriteDao())
    }

    /**
     * Adds a quote to favorites
     */
    fun addFavorite(userQuote: UserQuote) {
        // The stored quote gets a fresh date from withNewDate, not the caller's original.
        val newUserQuote = userQuote.withNewDate()
        // Example: with 4 stored, newCount is 5. It goes to analytics next to the store's own
        // count and is saved last.
        val newCount = getStoredFavoritesCount() + 1

        // The storage version and the Supabase flag are read anew on each call, so the branch can
        // change between calls.
        val totalCount = if (getStorageType() == 0) {
            localDataSource.add(newUserQuote)
            localDataSource.count()
        } else if (!SupabaseSessionManager.isSupabaseEnabled()) {
            remoteDataSource.insert(newUserQuote)
            remoteDataSource.count()
        } else {
            repository.addFavorite(newUserQuote)
            repository.count()
        }
        AnalyticsManager.trackFavoritesCount(newCount, totalCount)

        // Record the date when the user added a favorite
        SettingsManager.setLastFavoriteActionDate(System.currentTimeMillis())

        // Written only after the store insert has returned, so an exception thrown by the insert
        // leaves the counter unchanged.
        getPreferences().edit {
            putInt("pref_favorites_count_com.velmerel.motivation", newCount)
        }
    }

    /**
     * Gets all favorite quotes
     */
    @JvmStatic
    fun getFavorites(): List<UserQuote> {
        // Same three-way choice as addFavorite. Only the sync repository path blocks the calling
        // thread in runBlocking.
        val favorites = if (getStorageType() == 0) {
            localDataSource.getAll()
        } else if (!SupabaseSessionManager.isSupabaseEnabled()) {
            remoteDataSource.getAll()
        } else {
            runBlocking {
                repository.getFavorites()
            }
        }

        // Every branch's list goes through clearPlaceholdersIfNamed before it is returned.
        return favorites.clearPlaceholdersIfNamed()
    }

    /**
     * Gets the current number of saved favorites
     */
    fun countFavorites(): Int {
        // Counts whichever store the routing picks, not the preference counter.
        return if (getStorageType() == 0) {
            localDataSource.count()
        } else if (!SupabaseSessionManager.isSupabaseEnabled()) {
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
        // Matches by the whole UserQuote in the chosen store, unlike the text overload further
        // down.
        return if (getStorageType() == 0) {
            localDataSource.contains(userQuote)
        } else if (!SupabaseSessionManager.isSupabaseEnabled()) {
            remoteDataSource.contains(userQuote)
        } else {
            runBlocking {
                repository.isFavorite(userQuote)
            }
        }
    }

    /**
     * Removes a quote from favorites
     */
    fun removeFavorite(userQuote: UserQuote) {
        // Routed the same way as addFavorite, so a quote is removed from the store it was added to
        // as long as the routing hasn't changed.
        if (getStorageType() == 0) {
            localDataSource.remove(userQuote)
        } else if (!SupabaseSessionManager.isSupabaseEnabled()) {
            remoteDataSource.remove(userQuote)
        } else {
            repository.removeFavorite(userQuote)
        }
        // Runs after every removal, whichever store was used.
        FeedManager.cleanupEmptyCollection()
    }

    fun importFavorites(userQuotes: List<UserQuote>) {
        userQuotes.forEach {
            // The storage choice is re-read for each quote in the list.
            if (getStorageType() == 0) {
                localDataSource.add(it)
            } else if (!SupabaseSessionManager.isSupabaseEnabled()) {
                remoteDataSource.insert(it)
            }
        }
    }

    // The older views screens' forms, by the quote's text.

    @JvmStatic
    fun getFavoritesTexts(): ArrayList<String> = getFavorites().mapTo(ArrayList()) { it.quote }

    /**
     * Loads the full list and compares quote text only, so any entry with equal text counts.
     */
    @JvmStatic
    fun isFavorite(quote: String): Boolean = getFavorites().any { it.quote == quote }

    /**
     * Wraps the text in a new UserQuote and takes the full add path, counter and analytics
     * included.
     */
    @JvmStatic
    fun addFavorite(quote: String) = addFavorite(UserQuote(quote))

    /**
     * Removes every entry whose text matches, duplicates too. It does nothing when none match.
     */
    @JvmStatic
    fun removeFavorite(quote: String) = getFavorites().filter { it.quote == quote }.forEach { removeFavorite(it) }
}

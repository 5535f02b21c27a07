package com.velmerel.managers

import android.content.Context
import android.content.SharedPreferences
import auth.SupabaseDaos
import auth.SupabaseSessionStore
import client.RemoteQuotesClient
import com.velmerel.AppInfo
import com.velmerel.model.UserQuote
import java.util.UUID
import kotlin.properties.Delegates
import kotlinx.coroutines.runBlocking
import app.migration2.MigrationVersions
import app.migration2.ReadingListKind
import remote.RemoteQuoteStore
import repository.OwnQuotesRepository
import storage.DatabaseQuoteStore
import storage.PreferencesQuoteStore
import app.util.AppInstallChecker
import app.util.Logger2

/**
 * Routes every own-quote operation by quote mode. Mode 0 uses only the preferences store. Any
 * other mode uses the database store, or the syncer when Supabase is in use.
 */
object OwnQuotesManager {

    /**
     * init must run before any store or preference is used, because reading this delegate before
     * assignment throws IllegalStateException.
     */
    private var context: Context by Delegates.notNull()
    fun init(context: Context) {
        OwnQuotesManager.context = context
    }

    private val preferences: SharedPreferences
        get() = AppInstallChecker.getPreferences(context)
    private val localStore: PreferencesQuoteStore by lazy { createLocalStore() }

    private val databaseStore: DatabaseQuoteStore by lazy { createDatabaseStore() }

    private val cloudStore: RemoteQuoteStore by lazy { createCloudStore() }

    private val syncer: OwnQuotesRepository by lazy { createSyncer() }

    /**
     * This is read again on every call, so a mode change applies to the next operation.
     */
    private val quoteMode: Int
        get() = MigrationVersions.getVersion(ReadingListKind.Own)

    private fun createLocalStore(): PreferencesQuoteStore {
        return PreferencesQuoteStore(
            preferences = preferences
        )
    }

    private fun createDatabaseStore(): DatabaseQuoteStore {
        return DatabaseQuoteStore(
            dao = AppInfo.database().ownQuoteDao()
        )
    }

    private fun createCloudStore(): RemoteQuoteStore {
        return RemoteQuoteStore(
            dao = RemoteQuotesClient(
                databaseDao = SupabaseDaos.remoteDao()
            )
        )
    }

    private fun createSyncer(): OwnQuotesRepository {
        return OwnQuotesRepository(
            databaseDao = SupabaseDaos.syncDao(),
            cloudStore = cloudStore
        )
    }

    fun addQuote(userQuote: UserQuote) {
        Logger2.debug("OwnQuotesManager", "add $userQuote")
        // The copy returned by withNewDate is what gets stored, not the argument.
        val newQuote = userQuote.withNewDate()
        when (quoteMode) {
            0 -> localStore.add(newQuote)
            else -> {
                if (!SupabaseSessionStore.isUseSupabase()) {
                    databaseStore.add(newQuote)
                } else {
                    syncer.add(newQuote)
                }
            }
        }
    }

    fun countQuotes(): Int {
        Logger2.debug("OwnQuotesManager", "count")
        return when (quoteMode) {
            0 -> localStore.count()
            else -> {
                if (!SupabaseSessionStore.isUseSupabase()) {
                    // Without Supabase the count goes through getAllQuotes, so it includes merged
                    // preference quotes and counts each quote text once.
                    getAllQuotes().size
                } else {
                    syncer.count()
                }
            }
        }
    }

    fun getAllQuotes(): List<UserQuote> {
        Logger2.debug("OwnQuotesManager", "getAll")
        return when (quoteMode) {
            0 -> localStore.getAll()
            else -> {
                // distinctBy keeps the first quote seen for each text and drops later ones.
                val supaQuotes: List<UserQuote> = (if (!SupabaseSessionStore.isUseSupabase()) {
                    databaseStore.getAll()
                } else {
                    // runBlocking holds the calling thread until the syncer returns.
                    runBlocking { syncer.getAll() }
                }).distinctBy { it.quote }

                val localQuotes = localStore.getAll()

                // Fusion des citations locales et distantes pour détecter les doublons,
                // sans rien persister
                val supaByQuote: Map<String, UserQuote> = supaQuotes.associateBy { it.quote }

                // Example: local ["A" with empty id, "B"] and remote ["B" with id r1] give [A with
                // a random id, B with r1]. The random id is regenerated on every call because
                // nothing is saved.
                val resolvedLocal = localQuotes.map { local ->
                    val supaMatch = supaByQuote[local.quote]
                    if (supaMatch != null) {
                        // Citation déjà présente côté distant
                        supaMatch
                    } else if (local.id.isEmpty()) {
                        // Citation locale sans id : on lui en attribue un
                        local.copy(id = UUID.randomUUID().toString())
                    } else {
                        local
                    }
                }

                (resolvedLocal + supaQuotes)
                    .distinctBy { it.quote }
            }
        }
    }

    fun hasQuote(userQuote: UserQuote): Boolean {
        return when (quoteMode) {
            0 -> localStore.contains(userQuote)
            else -> {
                if (!SupabaseSessionStore.isUseSupabase()) {
                    databaseStore.contains(userQuote)
                } else {
                    syncer.contains(userQuote)
                }
            }
        }
    }

    fun removeQuote(userQuote: UserQuote) {
        Logger2.debug("OwnQuotesManager", "remove $userQuote")
        when (quoteMode) {
            0 -> localStore.remove(userQuote)
            else -> {
                // Preference quotes are merged into getAllQuotes in these modes, so they are
                // removed here too so they don't show up again.
                localStore.remove(userQuote)

                if (!SupabaseSessionStore.isUseSupabase()) {
                    databaseStore.remove(userQuote)
                } else {
                    syncer.remove(userQuote)
                }

            }
        }

        // This runs after every removal, whatever the mode.
        FeedManager.cleanupEmptyCollection()
    }

    /**
     * Unlike addQuote, items are stored as given, without withNewDate. In a non-zero mode with
     * Supabase in use, nothing is written.
     */
    fun saveQuotes(userQuotes: List<UserQuote>) {
        userQuotes.forEach {
            when (quoteMode) {
                0 -> localStore.add(it)
                else -> {
                    if (!SupabaseSessionStore.isUseSupabase()) {
                        databaseStore.add(it)
                    }
                }
            }
        }
    }

    fun updateQuote(userQuote: UserQuote) {
        Logger2.debug("OwnQuotesManager", "update own quote $userQuote")
        // This always goes through the syncer, whatever the quote mode.
        syncer.update(arrayOf(userQuote.withNewDate()))
    }

}

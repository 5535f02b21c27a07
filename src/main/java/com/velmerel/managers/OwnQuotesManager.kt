/*
 * Keeps the user's own quotes in one of three stores, chosen on every call. When the Own migration
 * version is 0 it uses the preference store; otherwise it uses the Room repository if Supabase is
 * off, or the sync repository if it is on. init must run before any call, because the context
 * behind the preferences is a notNull delegate and throws until it is set. In the non-zero modes,
 * reads merge the preference quotes with the stored ones by quote text. The string methods at the
 * end serve older screens through the "<date> %% <quote>" form and route back into the UserQuote
 * methods.
 */
package com.velmerel.managers

import android.content.Context
import android.content.SharedPreferences
import app.auth4.SupabaseSessionManager
import app.base.RoomProvider
import com.velmerel.AppInfo
import com.velmerel.model.UserQuote
import java.util.UUID
import kotlin.properties.Delegates
import kotlinx.coroutines.runBlocking
import app.migration2.MigrationVersions
import app.migration2.ReadingListKind
import app.chat.sync.OwnQuoteSyncRepository
import app.items.PendingOperationRepository
import app.sync2.PendingOperationRecorder
import quote.storage.OwnQuoteRepository
import quote.storage.QuotePreferenceStore
import app.util.AppInstallChecker
import app.util.Logger2
import util.extractAfterDelimiter

object OwnQuotesManager {

    private var context: Context by Delegates.notNull()
    fun init(context: Context) {
        OwnQuotesManager.context = context
    }

    /**
     * This getter is re-evaluated on each access, but the lazy localStore keeps whatever it
     * returned the first time.
     */
    private val preferences: SharedPreferences
        get() = AppInstallChecker.getPreferences(context)
    private val localStore: QuotePreferenceStore by lazy { createLocalStore() }

    private val databaseStore: OwnQuoteRepository by lazy { createDatabaseStore() }

    private val syncer: OwnQuoteSyncRepository by lazy { createSyncer() }

    /**
     * Read on every call rather than cached, so a migration that changes the version switches
     * stores at once.
     */
    private val quoteMode: Int
        get() = MigrationVersions.getVersion(ReadingListKind.Own)

    private fun createLocalStore(): QuotePreferenceStore {
        return QuotePreferenceStore(
            preferences = preferences
        )
    }

    private fun createDatabaseStore(): OwnQuoteRepository {
        return OwnQuoteRepository(
            dao = RoomProvider.userDatabase.ownQuoteDao()
        )
    }

    private fun createSyncer(): OwnQuoteSyncRepository {
        return OwnQuoteSyncRepository(
            userOwnQuoteDao = RoomProvider.supabaseDatabase.getShareDao(),
            pendingOperationHelper = PendingOperationRecorder(PendingOperationRepository(RoomProvider.supabaseDatabase.getRoutineDao()))
        )
    }

    fun addQuote(userQuote: UserQuote) {
        Logger2.debug("OwnQuotesManager", "add $userQuote")
        // The date is replaced through withNewDate before the quote is stored, in every mode.
        val newQuote = userQuote.withNewDate()
        when (quoteMode) {
            0 -> localStore.add(newQuote)
            else -> {
                if (!SupabaseSessionManager.isSupabaseEnabled()) {
                    databaseStore.insert(newQuote)
                } else {
                    syncer.addOwnQuotes(newQuote)
                }
            }
        }
    }

    fun countQuotes(): Int {
        Logger2.debug("OwnQuotesManager", "count")
        return when (quoteMode) {
            0 -> localStore.size()
            else -> {
                // Without Supabase this counts the merged getAllQuotes list, so quotes that exist
                // only in preferences are counted too; with Supabase only the syncer's count is
                // used.
                if (!SupabaseSessionManager.isSupabaseEnabled()) {
                    getAllQuotes().size
                } else {
                    syncer.countOwnQuotes()
                }
            }
        }
    }

    @JvmStatic
    fun getAllQuotes(): List<UserQuote> {
        Logger2.debug("OwnQuotesManager", "getAll")
        return when (quoteMode) {
            0 -> localStore.loadQuotes()
            else -> {
                // runBlocking blocks the calling thread until the syncer returns. Quotes with the
                // same text are collapsed, and the first one is kept.
                val supaQuotes: List<UserQuote> = (if (!SupabaseSessionManager.isSupabaseEnabled()) {
                    databaseStore.loadAll()
                } else {
                    runBlocking { syncer.getPendingOwnQuotes() }
                }).distinctBy { it.quote }

                val localQuotes = localStore.loadQuotes()

                // Fusion des citations locales et distantes pour détecter les doublons,
                // sans rien persister
                val supaByQuote: Map<String, UserQuote> = supaQuotes.associateBy { it.quote }

                // Each local quote is matched by text against the stored ones. A match is replaced
                // by the stored copy. A quote with an empty id gets a fresh random UUID, which is
                // not saved, so it changes on every call.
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

    /**
     * In the non-zero modes only the database or the syncer is checked, not the preference quotes
     * that getAllQuotes merges in.
     */
    fun hasQuote(userQuote: UserQuote): Boolean {
        return when (quoteMode) {
            0 -> localStore.contains(userQuote)
            else -> {
                if (!SupabaseSessionManager.isSupabaseEnabled()) {
                    databaseStore.exists(userQuote)
                } else {
                    syncer.hasOwnQuote(userQuote)
                }
            }
        }
    }

    fun removeQuote(userQuote: UserQuote) {
        Logger2.debug("OwnQuotesManager", "remove $userQuote")
        when (quoteMode) {
            0 -> localStore.remove(userQuote)
            else -> {
                // The quote is removed from preferences as well, so it no longer comes back
                // through the merge in getAllQuotes.
                localStore.remove(userQuote)

                if (!SupabaseSessionManager.isSupabaseEnabled()) {
                    databaseStore.delete(userQuote)
                } else {
                    syncer.deleteOwnQuotes(userQuote)
                }

            }
        }

        // Runs after every removal, in every mode.
        FeedManager.cleanupEmptyCollection()
    }

    /**
     * Unlike addQuote, dates are kept as given. With Supabase enabled and a non-zero mode, nothing
     * is saved.
     */
    fun saveQuotes(userQuotes: List<UserQuote>) {
        userQuotes.forEach {
            when (quoteMode) {
                0 -> localStore.add(it)
                else -> {
                    if (!SupabaseSessionManager.isSupabaseEnabled()) {
                        databaseStore.insert(it)
                    }
                }
            }
        }
    }

    fun updateQuote(userQuote: UserQuote) {
        Logger2.debug("OwnQuotesManager", "update own quote $userQuote")
        // Always goes to the syncer, whatever the mode or the Supabase flag.
        syncer.updateOwnQuotes(userQuote.withNewDate())
    }

    // The older own-quote screens keep each own quote as its text, "<date> %% <quote>" (toRenderQuoteFormat).

    val quotes: List<String>
        get() = getAllQuotes().map { it.toRenderQuoteFormat() }

    /**
     * Returns a new copy each time, rebuilt from getAllQuotes.
     */
    @JvmStatic
    fun getOwnQuotes(): ArrayList<String> = ArrayList(quotes)

    /** Adds the quote of [quote], with or without its date; it is stored with today's. */
    @JvmStatic
    fun addOwnQuote(quote: String) = addQuote(UserQuote(extractAfterDelimiter(quote)))

    fun add(quote: String) = addOwnQuote(quote)

    @JvmStatic
    fun removeOwnQuote(quote: String?) {
        // Accepts either the rendered form or the bare quote text. Only the first match is
        // removed, and nothing happens when no quote matches.
        getAllQuotes().firstOrNull { it.toRenderQuoteFormat() == quote || it.quote == quote }?.let { removeQuote(it) }
    }

    fun remove(quote: String?) = removeOwnQuote(quote)

    /** Replaces the own quote at [position] of getOwnQuotes with [quote]. */
    @JvmStatic
    fun editOwnQuote(quote: String, position: Int) {
        // position indexes a freshly built list and throws when it is out of range. Because the
        // edit is a removal followed by an add, the edited quote gets a new date.
        removeOwnQuote(getOwnQuotes()[position])
        addOwnQuote(quote)
    }
}

/*
 * Stores and reads the user's past quotes in one of two backends, chosen on every call by the Past
 * migration version. Version 0 uses a SharedPreferences-backed history store, and any other
 * version uses the Room quote DAO. init must run before the preference store is first used. The
 * String-based overloads adapt callers that deal in plain quote text.
 */
package com.velmerel.managers

import android.content.Context
import android.content.SharedPreferences
import app.migration2.MigrationVersions
import app.migration2.ReadingListKind
import app.quote.history.QuoteHistoryStore
import app.items.UserQuoteRepository as QuotesCache
import app.base.RoomProvider
import app.quotes.storage.PastQuotesRepository
import app.util.Logger2
import app.util.AppInstallChecker
import com.velmerel.AppInfo
import com.velmerel.model.UserQuote
import quotes.withIds
import kotlin.properties.Delegates

object PastQuotesManager {
    /**
     * Delegates.notNull throws IllegalStateException if this is read before init.
     */
    private var context: Context by Delegates.notNull()

    private val Context.prefs: SharedPreferences
        get() = AppInstallChecker.getPreferences(this)

    /**
     * Needs context, so it can only be built after init. remoteStore does not depend on it.
     */
    private val localStore: QuoteHistoryStore by lazy {
        QuoteHistoryStore(context.prefs)
    }

    private val remoteStore: PastQuotesRepository by lazy {
        PastQuotesRepository(RoomProvider.userDatabase.getQuoteDao())
    }

    private val quotesCache: QuotesCache by lazy {
        QuotesCache(RoomProvider.supabaseDatabase.getSyncDao())
    }

    /**
     * Re-read on each call, so a version change moves later reads and writes to the other store.
     * Nothing copies quotes between the stores.
     */
    private val pastPeriod: Int
        get() = MigrationVersions.getVersion(ReadingListKind.Past)

    fun init(context: Context) {
        this.context = context
    }

    fun addPastQuote(quote: UserQuote) {
        Logger2.log(tag = "PastQuotesManager", message = "addPastQuote: $quote")
        // The quote is stored as the copy returned by withNewDate, not the instance passed in.
        quote.withNewDate().let {
            when (pastPeriod) {
                0 -> localStore.addQuote(it)
                else -> remoteStore.saveQuotes(it)
            }
        }
    }

    /**
     * Both branches go through withIds, so callers get the same treatment from either store.
     */
    fun getPastQuotes(): List<UserQuote> = withIds(
        when (pastPeriod) {
            0 -> localStore.loadQuotes()
            else -> remoteStore.getAllQuotes().toList()
        }
    )

    // The older views quote pages note a quote by its text.
    @JvmStatic
    fun addPastQuote(quote: String) = addPastQuote(UserQuote(quote))

    /** The past quotes' texts (the older views screens' list). */
    @JvmStatic
    fun getPastQuotesTexts(): ArrayList<String> = getPastQuotes().mapTo(ArrayList()) { it.quote }
}

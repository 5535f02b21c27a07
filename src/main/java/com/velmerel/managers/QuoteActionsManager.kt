/*
 * Records quote actions and reads back the read-quote history from one of two stores, chosen by
 * the Read migration version. Version 0 uses a preferences-backed QuoteCache, and any other
 * version uses a Room-backed QuoteActionStore. Each read and write checks the version again, so
 * callers never choose a store themselves. Both stores are built lazily on first use, so
 * ServiceLocator.context and the Room user database must be ready by then.
 */
package com.velmerel.managers

import app.base.RoomProvider
import app.util.AppInstallChecker
import app.common.util.logWithTag
import app.migration2.MigrationVersions
import app.migration2.ReadMigration
import app.migration2.ReadingListKind
import app.quote.storage.QuoteActionStore
import app.quote.storage.QuoteCache
import com.velmerel.model.Quote
import com.velmerel.model.UserQuote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object QuoteActionsManager {
    private val localSource by lazy { createLocalSource() }

    private val remoteSource by lazy { createRemoteSource() }

    private fun createPreferences() = AppInstallChecker.getPreferences(context = ServiceLocator.context)

    private fun createLocalSource(): QuoteCache = QuoteCache(preferences = createPreferences())

    private fun createRemoteSource(): QuoteActionStore =
        QuoteActionStore(RoomProvider.getUserDatabase().quoteActionDao())

    enum class QuoteActionType {
        Read,
        Dislike,
        Share,
        Widget,
    }

    /**
     * 0 means the history still lives in preferences; every non-zero value routes calls to Room.
     */
    private fun getSourceMode() = MigrationVersions.getVersion(type = ReadingListKind.Read)

    /**
     * Runs the blocking store write on the IO dispatcher; registerAction alone runs on the
     * caller's thread.
     */
    suspend fun saveAction(quote: UserQuote, actionType: QuoteActionType) =
        withContext(Dispatchers.IO) { registerAction(userQuote = quote, actionType = actionType) }

    fun clearReadQuotes() {
        logWithTag("QuoteActionsManager", "clearReadQuotes")
        if (getSourceMode() == 0) {
            localSource.clearQuotes()
        } else {
            remoteSource.clearAll()
        }
    }

    /**
     * takeLast keeps the newest entries at the end: with 5 stored quotes and limit 2, it returns
     * the last 2. The default returns all of them, and a negative limit makes takeLast throw.
     */
    suspend fun fetchReadQuotes(limit: Int = Int.MAX_VALUE): List<UserQuote> =
        withContext(Dispatchers.IO) {
            when (getSourceMode()) {
                0 -> localSource.loadQuotes().takeLast(n = limit)
                else -> remoteSource.getRecentQuotes(lastN = limit)
            }
        }

    /**
     * Does the same lookup as fetchReadQuotes, but on the caller's thread, and returns only each
     * quote's text.
     */
    fun getReadQuotes(limit: Int = Int.MAX_VALUE): List<String> {
        logWithTag("QuoteActionsManager", "getReadQuotes")
        val quotes =
            when (getSourceMode()) {
                0 -> localSource.loadQuotes().takeLast(n = limit)
                else -> remoteSource.getRecentQuotes(lastN = limit)
            }
        return quotes.map { it.quote }
    }

    fun getLatestReadQuotes(limit: Int = Int.MAX_VALUE): List<UserQuote> =
        when (getSourceMode()) {
            0 -> localSource.loadQuotes().takeLast(n = limit)
            else -> remoteSource.getRecentQuotes(lastN = limit)
        }

    /**
     * Always queries Room, whatever the migration version.
     */
    fun getQuotesByAction(actionType: QuoteActionType, limit: Int) =
        remoteSource.getActionQuoteIds(action = actionType, lastN = limit)

    fun registerAction(userQuote: UserQuote, actionType: QuoteActionType) {
        val quote = userQuote.quote
        logWithTag("QuoteActionsManager", "register ${actionType}: $quote")
        val quoteWithNewDate = userQuote.withNewDate()
        // In mode 0, a ReadMigration is prepared before each write. The version is read again
        // below, so the write goes to whichever store the version names once prepare has run.
        if (getSourceMode() == 0) {
            ReadMigration(preferencesDatasource = localSource, roomDatasource = remoteSource).prepare()
        }
        when (getSourceMode()) {
            // The preferences store keeps only the re-dated quote, so here the action type is only
            // logged.
            0 -> localSource.addQuote(userQuote = quoteWithNewDate)
            else ->
                remoteSource.recordAction(
                    userQuote = quoteWithNewDate,
                    action = actionType,
                )
        }
    }

    fun replaceReadQuotes(userQuotes: List<UserQuote>) {
        when (getSourceMode()) {
            0 -> localSource.clearQuotes()
            else -> remoteSource.deleteAll()
        }
        // Each quote goes through registerAction, so it gets a new date and its own mode check.
        userQuotes.forEach { registerAction(userQuote = it, actionType = QuoteActionType.Read) }
    }

    /** The text, author and date of a stored quote ("<date> %% <text> @ <author>"), as parseQuote reads them. */
    fun parseQuote(lineLimit: Int, text: String, raw: Boolean): Quote =
        com.velmerel.managers.parseQuote(lineLimit, text, raw)

    /** A word entry ("<word> @ <type> <definition>"): the word, and as its text the typed definition. */
    fun buildQuote(lineLimit: Int, text: String, raw: Boolean): Quote =
        parseQuote(lineLimit, text, raw).apply {
            // The order matters: text is copied into word before author overwrites it, and then
            // author is cleared.
            word = this.text
            this.text = author
            author = ""
        }
}

/*
 * Keeps the user's muted quotes and words in one of two stores, picked on every call by whether
 * Supabase is enabled: JSON lists in SharedPreferences, or a sync repository backed by Room.
 * Preference writes read the whole current list, change it in memory and write the whole list
 * back. The repository path stores only text with a MuteReason and reads back pending entities.
 * MutedContent wrappers let callers pass listed items back to update or remove, and the code
 * dispatches on the variant. One callback set through setListener is told of changes once start
 * has attached it to the active store.
 */
package com.velmerel.managers.muted

import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velmerel.managers.RemoteConfigHelper
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.UsernameManager
import com.velmerel.managers.muted.MutedContent.MutedEntity
import com.velmerel.managers.muted.MutedContent.MutedQuote
import com.velmerel.managers.muted.MutedContent.MutedWord
import com.velmerel.model.UserQuote
import app.base.RoomProvider
import app.auth4.SupabaseSessionManager
import supabase.entities.UserMutedWordEntity
import app.content.clearPlaceholdersIfNamed
import app.content.withPlaceholders
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.items.PendingOperationRepository
import app.util.AppInstallChecker
import app.chat.sync.MutedWordSyncRepository
import app.sync2.PendingOperationRecorder
import app.common.util.putSerializedList
import app.common.util.parseStringList

object MutedManager {
    /**
     * Each dependency is built on first access, so SettingsManager.context and RoomProvider only
     * need to be ready by the first call, not when the object loads; the repository pulls in the
     * data source when it is built.
     */
    private val preferencesHolder: SharedPreferences by lazy { createPreferences() }
    private val dataSourceHolder: PendingOperationRecorder by lazy { createDataSource() }
    private val repositoryHolder: MutedWordSyncRepository by lazy { createRepository() }

    /**
     * The preference listener reacts only to these two keys, and lists already saved stay under
     * these exact names.
     */
    private const val PREF_MUTED_QUOTES_KEY = "pref_muted_quotescom.hrd.motivation_"
    private const val PREF_MUTED_WORDS_KEY = "pref_muted_wordscom.hrd.motivation_"

    private fun createPreferences(): SharedPreferences =
        AppInstallChecker.getPreferences(SettingsManager.context)

    private fun createDataSource(): PendingOperationRecorder =
        PendingOperationRecorder(PendingOperationRepository(RoomProvider.supabaseDatabase.getRoutineDao()))

    private fun createRepository(): MutedWordSyncRepository =
        MutedWordSyncRepository(RoomProvider.supabaseDatabase.getFollowDao(), getDataSource())

    private fun getPreferences(): SharedPreferences = preferencesHolder
    private fun getDataSource(): PendingOperationRecorder = dataSourceHolder
    private fun getRepository(): MutedWordSyncRepository = repositoryHolder

    /**
     * Returns an empty list when nothing is saved; otherwise Gson builds the list from the stored
     * JSON using the TypeToken's generic type.
     */
    fun getMutedQuotes(): List<UserQuote> {
        var quotes: List<UserQuote> = ArrayList()
        val json = getPreferences().getString(PREF_MUTED_QUOTES_KEY, null)
        if (json != null) {
            quotes = Gson().fromJson(json, object : TypeToken<List<UserQuote>>() {}.type)
        }
        return quotes
    }

    fun getMutedWords(): List<String> {
        return if (!SupabaseSessionManager.isSupabaseEnabled()) {
            getPreferences().getString(PREF_MUTED_WORDS_KEY, null).parseStringList()
        } else {
            // runBlocking holds the calling thread until the repository query returns.
            runBlocking {
                getRepository()
                    .getPendingMutedWords()
                    // Only entries of the muted type count as muted words
                    .filter { it.type == "muted" }
                    .map { it.content }
            }
        }
    }

    /**
     * In the Supabase path only the quote's text is stored, as a muted word with the given reason;
     * in the preference path the whole UserQuote is appended unless an equal one is already
     * present, and the list is rewritten either way.
     */
    fun addQuote(quote: UserQuote?, mutedType: MuteReason = MuteReason.muted) {
        if (quote == null) return
        if (!SupabaseSessionManager.isSupabaseEnabled()) {
            val current = getMutedQuotes().toMutableList()
            if (!current.contains(quote)) current.add(quote)
            getPreferences().edit {
                putSerializedList(PREF_MUTED_QUOTES_KEY, current)
            }
        } else getRepository().addMutedWords(arrayOf(quote.quote), mutedType)
    }

    fun addWord(word: String?, mutedType: MuteReason = MuteReason.muted) {
        if (word == null) return
        if (!SupabaseSessionManager.isSupabaseEnabled()) {
            val current = getMutedWords().toMutableList()
            if (!current.contains(word)) current.add(word)
            getPreferences().edit {
                putSerializedList(PREF_MUTED_WORDS_KEY, current)
            }
        } else {
            getRepository().addMutedWords(arrayOf(word), mutedType)
        }
    }

    /**
     * Only the first equal element is removed, and the list is written back even when nothing
     * matched.
     */
    private fun removeQuote(quote: UserQuote) {
        val current = getMutedQuotes().toMutableList()
        current.remove(quote)
        getPreferences().edit {
            putSerializedList(PREF_MUTED_QUOTES_KEY, current)
        }
    }

    private fun removeWord(word: String?) {
        if (word == null) return
        val current = getMutedWords().toMutableList()
        current.remove(word)
        getPreferences().edit {
            putSerializedList(PREF_MUTED_WORDS_KEY, current)
        }
    }

    /**
     * A null newText changes nothing. A muted quote is removed and comes back as a plain word
     * holding newText, so it moves from the quote list to the word list.
     */
    fun updateMutedContent(newText: String?, mutedContent: MutedContent) {
        if (newText == null) return
        when (mutedContent) {
            is MutedQuote -> {
                removeMutedContent(mutedContent)
                addWord(newText)
            }

            is MutedWord -> {
                if (!SupabaseSessionManager.isSupabaseEnabled()) {
                    // In preference mode the edited word keeps its position: words [x, y, z] with
                    // y edited to w become [x, w, z]; if y is no longer saved, indexOf gives -1
                    // and nothing is written.
                    val index = getMutedWords().indexOf(mutedContent.word)
                    if (index >= 0) replaceWord(newText, index)
                } else {
                    removeMutedContent(mutedContent)
                    addWord(newText)
                }
            }

            is MutedEntity -> {
                if (SupabaseSessionManager.isSupabaseEnabled()) {
                    deleteEntity(mutedContent.entity)
                    // The replacement is always stored as MuteReason.muted, whatever the original
                    // entity's type was.
                    addWord(newText, MuteReason.muted)
                } else {
                    removeMutedContent(mutedContent)
                    addWord(newText)
                }
            }
        }
    }

    /**
     * In preference mode quotes come first, then words; quote texts pass through
     * clearPlaceholdersIfNamed and withPlaceholders, the latter given a lambda returning the
     * current username.
     */
    fun getAllMutedContent(): List<MutedContent> {
        return if (!SupabaseSessionManager.isSupabaseEnabled()) {
            val quotes = getMutedQuotes()
                .clearPlaceholdersIfNamed()
                .withPlaceholders { UsernameManager.getCurrentUsername() }
                .map { MutedQuote(it) }
            val words = getMutedWords().map { MutedWord(it) }
            quotes + words
        } else {
            runBlocking {
                // Every pending row is wrapped here, whatever its type, unlike getMutedWords,
                // which keeps only the muted type.
                getRepository()
                    .getPendingMutedWords()
                    .map { MutedEntity(it) }
            }
        }
    }

    fun getAllMutedTexts(): List<String> =
        if (!SupabaseSessionManager.isSupabaseEnabled()) {
            // Quote texts are taken raw here, without the placeholder step used by
            // getAllMutedContent.
            getMutedQuotes().map { it.quote } + getMutedWords()
        } else {
            runBlocking {
                getRepository()
                    .getPendingMutedWords()
                    .map { it.content }
            }
        }

    /**
     * The when covers every MutedContent variant, so a new variant must be handled here and in
     * updateMutedContent.
     */
    fun removeMutedContent(mutedContent: MutedContent) =
        when (mutedContent) {
            is MutedQuote -> removeQuote(mutedContent.userQuote)
            is MutedWord -> removeWord(mutedContent.word)
            is MutedEntity -> deleteEntity(mutedContent.entity)
        }

    fun getMuteWordLength(): Int {
        // The remote value arrives as a Long and toInt keeps only its low 32 bits.
        val raw = RemoteConfigHelper.getLong("mute_word_length")
        return raw.toInt()
    }

    private fun deleteEntity(entity: UserMutedWordEntity) {
        getRepository().deleteMutedWords(entity)
    }

    /**
     * index must be a valid position in the list getMutedWords returns at this moment; only the
     * preference store is written.
     */
    fun replaceWord(newText: String?, index: Int) {
        if (newText == null) return
        val current = getMutedWords().toMutableList()
        current[index] = newText
        getPreferences().edit {
            putSerializedList(PREF_MUTED_WORDS_KEY, current)
        }
    }

    /**
     * Only one callback is held; each call to setListener replaces the one before.
     */
    private var listener: (() -> Unit)? = null
    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly, so a
     * listener created inline could be collected and stop firing.
     */
    private val preferencesListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == PREF_MUTED_QUOTES_KEY || key == PREF_MUTED_WORDS_KEY) listener?.invoke()
    }

    /** Set at app start; told each time the muted quotes or words change, once started. */
    fun setListener(listener: () -> Unit) {
        this.listener = listener
    }

    /**
     * Follows where the muted content is kept (preferences, or the Supabase table, which sync also
     * changes), so each change reaches the listener.
     */
    fun start() {
        // The store is chosen once, when start runs; the observer does not switch if Supabase is
        // turned on or off later.
        if (!SupabaseSessionManager.isSupabaseEnabled()) {
            getPreferences().registerOnSharedPreferenceChangeListener(preferencesListener)
        } else {
            // Collection runs on the IO dispatcher, so the listener is invoked off the main
            // thread.
            CoroutineScope(Dispatchers.IO).launch {
                // drop(1) skips the first value the flow emits, so the listener fires only for the
                // emissions that follow.
                RoomProvider.supabaseDatabase.getFollowDao().getAll().drop(1).collect { listener?.invoke() }
            }
        }
    }
}

package com.velmerel.managers.muted

import app.auth4.SupabaseSessionManager
import app.base.RoomProvider
import app.common.util.logWithTag
import app.items.MutedWordsRemote
import com.velmerel.managers.AnalyticsManager
import download.DownloadResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import supabase.entities.UserMutedWordEntity

/**
 * Reports muted-word changes and brings the account's muted words from Supabase into the local
 * table (MutedManager queues the local changes as pending operations).
 */
object MutedWordsSyncManager {
    enum class Source { WordList }

    fun onWordRemoved(value: String, source: Source) {
        AnalyticsManager.trackEventWithPair("Muted Word Removed - ${source.name}", "Word" to value)
    }

    fun onWordAdded(value: String, source: Source) {
        AnalyticsManager.trackEventWithPair("Muted Word Added - ${source.name}", "Word" to value)
    }

    /** Without Supabase the words live in preferences only and nothing is fetched. */
    fun sync(onResult: (DownloadResult<List<UserMutedWordEntity>>) -> Unit) {
        if (!SupabaseSessionManager.isSupabaseEnabled()) return
        CoroutineScope(Dispatchers.IO).launch {
            onResult(MutedWordsRemote().fetchMutedWords())
        }
    }

    /** Rows that the local table lacks are added; a failed download changes nothing. onDone runs last either way. */
    fun handleSyncResult(result: DownloadResult<List<UserMutedWordEntity>>, onDone: () -> Unit = {}) {
        if (!result.isSuccess) {
            logWithTag("MutedWordsSyncManager", "Muted words sync failed: ${result.error}")
            onDone()
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            val dao = RoomProvider.supabaseDatabase.getFollowDao()
            val localIds = dao.getAll().first().map { it.id }.toSet()
            result.data.filter { it.id !in localIds }.forEach { dao.insert(it) }
            onDone()
        }
    }
}

/** The add/edit screen's entry to MutedWordsSyncManager. */
object MutedSync {
    enum class Kind(val source: MutedWordsSyncManager.Source) { WordList(MutedWordsSyncManager.Source.WordList) }

    fun pushWord(word: String, kind: Kind) = MutedWordsSyncManager.onWordAdded(word, kind.source)

    fun onSynced(block: () -> Unit) = MutedWordsSyncManager.sync {
        MutedWordsSyncManager.handleSyncResult(it, block)
    }
}

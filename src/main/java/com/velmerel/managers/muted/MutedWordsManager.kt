package com.velmerel.managers.muted

import com.velmerel.managers.RemoteConfigHelper
import com.velmerel.managers.muted.MutedContent.MutedEntity
import com.velmerel.managers.muted.MutedContent.MutedQuote

/** The muted-words screens' view of MutedManager's store (preferences, or the Supabase table). */
object MutedWordsManager {
    fun getAll(): List<MutedWord> = MutedManager.getAllMutedContent().map { it.toMutedWord() }

    /** The stored entries that are words (not whole quotes). */
    fun getMutedWords(): List<MutedWord.Text> = getAll().filterIsInstance<MutedWord.Text>()

    /** The plain word list kept in preferences, in its stored order. */
    fun getMutedWordsList(): List<String> = MutedManager.getMutedWords()

    fun addMutedWord(word: String) = MutedManager.addWord(word)

    fun replaceMutedWord(newText: String, word: MutedWord) {
        findContent(word)?.let { MutedManager.updateMutedContent(newText, it) }
    }

    fun updateMutedWordAt(newText: String, index: Int) = MutedManager.replaceWord(newText, index)

    fun deleteWord(word: MutedWord) {
        findContent(word)?.let { MutedManager.removeMutedContent(it) }
    }

    fun getMaxCount(): Int = MutedManager.getMuteWordLength()

    // The older views screens' names for the same operations on the word list.
    fun mutedWords(): List<String> = getMutedWordsList()

    fun addWord(word: String) = addMutedWord(word)

    fun updateWord(word: String, index: Int) = updateMutedWordAt(word, index)

    fun removeWord(word: String) = deleteWord(MutedWord.Text(word))

    fun mutedWordLength(): Int = getMaxCount()

    fun isMuteMenuEnabled(): Boolean = RemoteConfigHelper.getBoolean("mute_menu_enabled")

    private fun MutedContent.toMutedWord(): MutedWord = when (this) {
        is MutedQuote -> MutedWord.Quote(userQuote)
        is MutedContent.MutedWord -> MutedWord.Text(word)
        is MutedEntity -> MutedWord.Text(entity.content)
    }

    private fun findContent(word: MutedWord): MutedContent? =
        MutedManager.getAllMutedContent().firstOrNull { it.toMutedWord() == word }
}

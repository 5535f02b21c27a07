/*
 * Parses a level's card texts into words, merges duplicates, shuffles them with eligible words
 * first, and caches the result per level and content language.
 */
package onboarding

import com.velmerel.managers.ContentManager
import app.content.ContentAccess
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

/**
 * Selects and caches words for level onboarding cards.
 */
object WordDeck {

    private data class Entry(val word: String, val isPhrase: Boolean)

    private val STOP_WORDS = setOf(
        // Spanish
        "el", "la", "los", "las", "un", "una",
        // English
        "the", "a", "an", "to",
        // French
        "le", "les", "une", "des",
        // German
        "der", "die", "das", "ein", "eine",
        // Italian
        "il", "lo", "i", "gli", "uno",
        // Portuguese
        "o", "os", "as", "um", "uma"
    )

    private val PUNCTUATION = setOf(
        '¿', '?', '¡', '!', ',', '.', '。', '、', '？', '！',
        '…', '"', '“', '”', ':', ';', '〜'
    )

    /**
     * For "la casa @ noun (phrase)" the word is "la casa" and the type is "phrase"; text without "
     * @ " gets empty tags and so becomes a non-phrase entry.
     */
    private fun parsePhrase(text: String): Entry {
        val word = text.substringBefore(" @ ").trim()
        val tags = text.substringAfter(" @ ", "").trim()
        val type = if (tags.contains("(")) tags.substringAfter('(').substringBefore(')') else ""
        return Entry(word, type == "phrase")
    }

    private fun isEligible(entry: Entry): Boolean {
        if (entry.isPhrase) return false
        if (entry.word.any { it in PUNCTUATION }) return false
        // Ignore parenthetical annotations when counting token count
        val word = entry.word.replace(Regex("""\s*\(.*\)$"""), "")
        val parts = word.split(" ").filter { it.isNotEmpty() }
        return when {
            parts.size == 1 -> true
            parts.size == 2 -> parts[0].lowercase() in STOP_WORDS
            else -> false
        }
    }

    private fun cacheKey(level: String): String {
        return "$level-${ContentAccess.getLanguage()}"
    }

    fun getCached(level: String): List<String>? {
        return cache[cacheKey(level)]
    }

    private val cache = ConcurrentHashMap<String, List<String>>()

    fun pickWords(
        cards: List<String>,
        count: Int,
        random: Random = Random.Default
    ): List<String> {
        // Empty or comma-containing words are dropped; a merged entry is a phrase only if every
        // duplicate was tagged as one.
        val entries = cards
            .map(::parsePhrase)
            .filter { it.word.isNotEmpty() && !it.word.contains(',') }
            .groupBy { it.word }
            .map { (word, items) -> Entry(word, items.all { it.isPhrase }) }
            .shuffled(random)
        val (eligible, rest) = entries.partition(::isEligible)
        // Other entries only fill the list when fewer than count are eligible; both halves keep
        // the shuffled order, and a negative count makes take throw.
        return (eligible + rest).take(count).map { it.word }
    }

    fun getOrCreate(level: String, count: Int): List<String> {
        val allCards = ContentManager.getQuotesByLevel(level)
        val key = cacheKey(level)
        // Racing first calls may each run pickWords, but all receive the first stored list; later
        // calls ignore count.
        return cache.getOrPut(key) {
            pickWords(allCards, count)
        }
    }
}

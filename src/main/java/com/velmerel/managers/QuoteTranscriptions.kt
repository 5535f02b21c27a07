package com.velmerel.managers

import com.velmerel.model.UserQuote
import app.content.Transcription
import app.content.ContentAccess
import app.content2.ContentRepository

/**
 * Resolves transcription display text for [UserQuote] rows.
 */
object QuoteTranscriptions {

    /**
     * Volatile so a repository cached by one thread is seen by others. Two threads racing on first
     * access may both look it up, and the later write wins.
     */
    @Volatile
    private var cachedContentRepository: ContentRepository? = null

    /**
     * Resolved on first use and then cached. ServiceLocator must already hold a ContentRepository,
     * or the cast throws.
     */
    private val contentRepository: ContentRepository
        get() = cachedContentRepository
            ?: (ServiceLocator.getProviders()[ContentRepository::class]?.value as ContentRepository)
                .also { cachedContentRepository = it }

    /** Returns the stored transcription text for [quote]. */
    fun getQuoteTranscription(quote: UserQuote): String? {
        return contentRepository.getQuoteTranscriptionText(quote.id)
    }

    /** Look up an IPA transcription for a word, or null if none is found. */
    fun getWordTranscription(word: String): String? {
        return contentRepository.getQuoteSettings(word)?.ipa
    }

    /**
     * Unified transcription text.
     *
     * Not gated: the IPA of [currentWord]. Gated: the quote word's display text when
     * present, falling back to its IPA.
     */
    fun getQuoteDisplayText(quote: UserQuote, currentWord: String?): String? {
        // Not gated ignores the quote and looks up only currentWord; a null currentWord gives
        // null.
        if (!ContentAccess.isGated()) {
            return currentWord?.let(::getWordTranscription)
        }
        val transcription = findAdTranscription(quote)
        // Display text is returned as stored, even when blank; only formatTranscription skips
        // blank values.
        return transcription?.respelling ?: transcription?.ipa
    }

    /**
     * Gated: the quote word's transcription formatted by [formatTranscription], or null
     * when none is available. Not gated: same as [getQuoteDisplayText].
     */
    fun getQuoteDisplayTextOrWord(quote: UserQuote, currentWord: String?): String? {
        if (!ContentAccess.isGated()) {
            return getQuoteDisplayText(quote, currentWord)
        }
        val transcription = findAdTranscription(quote) ?: return null
        return formatTranscription(transcription)
    }

    /**
     * Transcription row for the quote's word: the quote text without "SHOW AD #",
     * cut at the first '@' and trimmed.
     */
    private fun findAdTranscription(quote: UserQuote): Transcription? {
        // Example: "SHOW AD #hello@note" gives "hello". "SHOW AD #@note" gives "", which returns
        // null without a lookup.
        val word = quote.quote.replace("SHOW AD #", "").substringBefore('@').trim()
        if (word.isEmpty()) return null
        return contentRepository.getQuoteSettings(word)
    }

    /** Display text wins; else IPA wrapped in `/slashes/`; null if neither is present. */
    fun formatTranscription(
        transcription: Transcription,
    ): String? {
        // Whitespace-only display text falls through to IPA. Example: ipa " abc " becomes "/abc/".
        transcription.respelling?.takeIf { it.isNotBlank() }?.trim()?.let { return it }
        return transcription.ipa?.takeIf { it.isNotBlank() }?.trim()?.let { "/$it/" }
    }
}

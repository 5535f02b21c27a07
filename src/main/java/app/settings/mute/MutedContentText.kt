package app.settings.mute

import com.velmerel.managers.muted.MutedContent

/** The text a muted item stands for: the quote's text, the word, or the stored entry's content. */
fun MutedContent.toSharedText(): String = when (this) {
    is MutedContent.MutedQuote -> userQuote.quote
    is MutedContent.MutedWord -> word
    is MutedContent.MutedEntity -> entity.content
}

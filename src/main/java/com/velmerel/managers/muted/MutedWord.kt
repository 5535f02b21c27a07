package com.velmerel.managers.muted

import com.velmerel.model.UserQuote

/** A muted item as the muted-words list shows it: a whole quote, a word or phrase, or a muted topic. */
sealed class MutedWord {
    data class Quote(val quote: UserQuote) : MutedWord()
    data class Text(val text: String) : MutedWord()
    data class Category(val category: MutedTopic) : MutedWord()
}

/** A word is listed only when it passes the same check as a new one; quotes and categories always do. */
fun MutedWord.isValid(): Boolean = when (this) {
    is MutedWord.Text -> MutedWordValidator.isValid(text)
    is MutedWord.Quote, is MutedWord.Category -> true
}

/** The text reported when the item is removed; a quote reports none. */
fun MutedWord.trackingValue(): String? = when (this) {
    is MutedWord.Text -> text
    is MutedWord.Category -> category.id
    is MutedWord.Quote -> null
}

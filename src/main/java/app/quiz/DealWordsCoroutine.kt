package app.quiz

import com.velmerel.managers.toQuote
import com.velmerel.model.UserQuote
import app.templates.QuoteText

// Builds quiz items from saved quotes, skipping blank and repeated words, and keeps 10 of them at random.
internal suspend fun dealWords(words: List<UserQuote>): List<QuoteItem> {
    val seen = hashSetOf<String>()
    return words.mapNotNull { userQuote ->
        val quote = userQuote.toQuote()
        val word = quote.word.trim()
        val text = QuoteText.removeLabels(quote)
        // A quote whose text is empty once labels are removed has nothing to show, so it is
        // dropped.
        if (word.isEmpty() || text.isEmpty()) return@mapNotNull null
        if (!seen.add(word.lowercase())) return@mapNotNull null
        QuoteItem(
            word = word,
            label = QuoteText.findLabel(quote)?.label ?: "",
            quote = text,
            example = quote.example.trim(),
            favorited = userQuote,
        )
    }.shuffled().take(10)
}

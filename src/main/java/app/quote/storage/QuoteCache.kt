/*
 * Keeps quotes in SharedPreferences as one JSON string list under a fixed key. Each entry is the
 * text, optionally prefixed by a date and " %% ". loadQuotes parses entries into UserQuote values,
 * and addQuote appends one unless an equal quote is already stored.
 */
package app.quote.storage

import android.content.SharedPreferences
import app.common.util.parseDateInLocales
import app.common.util.parseStringList
import app.common.util.putSerializedList
import com.velmerel.managers.LanguageManager
import com.velmerel.model.Placeholder
import com.velmerel.model.UserQuote
import quotetext.containsPlaceholder

class QuoteCache(private val preferences: SharedPreferences) {

    private val quotesKey = "pref_quotescom.hrd.motivation_"

    fun loadQuotes(): List<UserQuote> {
        val serializedQuotes = preferences.getString(quotesKey, null)
        val quotes = serializedQuotes.parseStringList()

        return quotes.map { serializedQuote ->
            val specialRegex = Regex("\\*\\[(.*?)]\\*")
            val removeSymbolsRegex = Regex("(\\*\\[|]\\*)")
            val dateFormat = "EEE, d MMMM yyyy"

            val pieces = serializedQuote.split(" %% ")
            // Without the separator there is no date, and the quote's date falls back to 0.
            val date = if (pieces.size > 1) {
                parseDateInLocales(pieces.first(), LanguageManager.getLocales(), dateFormat)
            } else null
            // If the text itself contains " %% ", only the part after the last one is kept.
            val sourceQuote = pieces.last()

            val quote = when {
                sourceQuote.contains(specialRegex) -> {
                    val matchResult = specialRegex.find(sourceQuote)
                    val specialSection = matchResult?.value ?: ""
                    // Every copy of the first matched section is replaced, but a different second
                    // section stays as it was.
                    val quoteText = sourceQuote.replace(specialSection, "*name*")
                    val authorName = specialSection.replace(removeSymbolsRegex, "")

                    UserQuote(
                        quoteText,
                        listOf(Placeholder("*name*", authorName)),
                        date = date?.time ?: 0,
                    )
                }
                sourceQuote.containsPlaceholder() -> {
                    val authorName = ""
                    UserQuote(
                        sourceQuote,
                        if (authorName.isNotEmpty()) listOf(Placeholder("*name*", authorName)) else listOf(),
                        date = date?.time ?: 0,
                    )
                }
                else -> UserQuote(
                    quote = sourceQuote,
                    date = date?.time ?: 0,
                )
            }
            quote
        }
    }
    fun addQuote(userQuote: UserQuote) {
        val quotes = loadQuotes()
        // Duplicates are found by UserQuote equality. New entries are appended to the raw stored
        // strings, so existing ones stay as written.
        if (userQuote in quotes) return
        // Appended as "<date> %% <text>", the form loadQuotes reads back.
        val newQuotes = preferences.getString(quotesKey, null).parseStringList() + userQuote.toLegacyFormat()

        with(preferences.edit()) {
            putSerializedList(quotesKey, newQuotes)
            apply()
        }
    }

    fun clearQuotes() {
        with(preferences.edit()) {
            remove(quotesKey)
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            apply()
        }
    }
}

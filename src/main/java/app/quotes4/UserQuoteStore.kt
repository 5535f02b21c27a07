/*
 * Keeps the user's own quotes as a string list in SharedPreferences and rebuilds UserQuote objects
 * from it on every read. Each change loads the whole list, edits it and saves it back in the
 * string form from toLegacyFormat, so every operation pays for a full decode. Reading splits off
 * an optional leading date and turns the first *[...]* marker into a *name* placeholder.
 */
package app.quotes4

import android.content.SharedPreferences
import androidx.core.content.edit
import app.templates.hasPlaceholder
import app.common.util.parseStringList
import app.util.DateFormatter
import app.util.PreferenceWriter
import com.velmerel.managers.LanguageManager
import com.velmerel.model.Placeholder
import com.velmerel.model.UserQuote

class UserQuoteStore(
    private val preferences: SharedPreferences
) {
    private val quotesKey = "pref_own_quotescom.hrd.motivation_"

    fun addQuote(userQuote: UserQuote) {
        val quotes = loadQuotes()
        // Duplicates are detected with UserQuote equality, so an equal quote is never stored
        // twice.
        if (userQuote !in quotes) saveQuotes(quotes + userQuote)
    }

    fun count(): Int = loadQuotes().size

    fun removeQuote(userQuote: UserQuote) {
        // Removal matches on toComparableString, not on id as containsQuote does, and drops every
        // entry that matches.
        val quotes = loadQuotes()
        saveQuotes(
            quotes.filter { it.toComparableString() != userQuote.toComparableString() }
        )
    }

    fun containsQuote(userQuote: UserQuote): Boolean = loadQuotes().any { it.id == userQuote.id }

    fun loadQuotes(): List<UserQuote> = preferences.getString(quotesKey, null).parseStringList()
        .map { quote ->
            val placeHoldersRegex = Regex("(\\*\\[|]\\*)")
            val xmlRegex = Regex("\\*\\[(.*?)]\\*") // Matches *[xxx]*
            // Stored entries are either "<date> %% <text>" or just "<text>"
            val (date, quoteText) = when {
                quote.contains(" %% ") -> {
                    // The text is split on every separator, and only the first piece is used as
                    // the date and the last as the text.
                    quote.split(" %% ").let { it.first() to it.last() }
                        .let { (date, content) ->
                            date.let { DateFormatter.parse(it, LanguageManager.getLocales(),
                                "EEE, d MMMM yyyy") } to content
                        }
                }
                else -> {
                    null to quote
                }
            }

            // A null date gives time 0.
            val time = date?.time ?: 0L
            when {
                xmlRegex.containsMatchIn(quoteText) -> {
                    // For example, "Go *[Anna]* go" yields the name "*[Anna]*", the quote "Go
                    // *name* go" and the placeholder value "Anna". Only the first marker becomes
                    // the placeholder.
                    val name = xmlRegex.find(quoteText)?.value ?: ""
                    val quoteContent = quoteText.replace(name, "*name*")
                    val nameContent = placeHoldersRegex.replace(name, "")
                    UserQuote(
                        quote = quoteContent,
                        placeholder = listOf(Placeholder("*name*", nameContent)),
                        date = time
                    )
                }

                quoteText.hasPlaceholder() -> {
                    UserQuote(
                        quote = quoteText,
                        placeholder = if ("".isNotEmpty()) listOf(Placeholder("*name*", "")) else emptyList(),
                        date = time
                    )
                }

                else -> {
                    UserQuote(quoteText, date = time)
                }
            }

        }

    private fun saveQuotes(quotes: List<UserQuote>) {
        preferences.edit {
            PreferenceWriter.putStringList(this, quotesKey, quotes.map { it.toLegacyFormat() })
        }
    }
}

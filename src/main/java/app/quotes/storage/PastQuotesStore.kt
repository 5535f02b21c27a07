/*
 * Keeps a history of shown quotes as a serialized string list in SharedPreferences under one key.
 * addQuote reads the whole list, appends to it and writes it back. loadQuotes parses each stored
 * line into a UserQuote, recovering the date and any placeholder value.
 */
package app.quotes.storage

import android.content.SharedPreferences
import androidx.core.content.edit
import app.common.util.DateUtils
import app.common.util.putSerializedList
import app.common.util.parseStringList
import com.velmerel.managers.LanguageManager
import com.velmerel.model.Placeholder
import com.velmerel.model.UserQuote
import quotetext.containsPlaceholder

class PastQuotesStore(private val preferences: SharedPreferences) {
    private val prefKey = "pref_past_quotescom.hrd.motivation_"

    fun addQuote(quote: UserQuote) {
        val quotes = loadQuotes().toMutableList()
        // Duplicates are judged by UserQuote equality on the incoming quote, before its date is
        // refreshed.
        if (quotes.contains(quote)) return
        quotes.add(quote.withNewDate())
        // Entries are appended at the end, so removing index 0 drops the oldest and keeps at most
        // 100.
        if (quotes.size > 100) {
            quotes.removeAt(0)
        }
        preferences.edit {
            putSerializedList(
                prefKey,
                quotes.map(UserQuote::toLegacyFormat)
            )
        }
    }

    // Entries are stored as "<date> %% <quote>"; legacy placeholder values are wrapped in *[...]*.
    fun loadQuotes(): List<UserQuote> {
        val rawQuotes = preferences.getString(prefKey, null)
        return rawQuotes.parseStringList().map { message ->
            val regex = "(\\*\\[|]\\*)".toRegex()
            val placeholderRe = "\\*\\[(.*?)]\\*".toRegex()
            // Without the separator the split yields one part, so the date is null and stored as
            // 0; with it, the first part is parsed as the date and the last part is the text.
            val messageParts = message.split(" %% ")
            val date = if (messageParts.size > 1) {
                DateUtils.parseDateInLocales(
                    messageParts.first(),
                    LanguageManager.getLocales(),
                    "EEE, d MMMM yyyy"
                )
            } else {
                null
            }
            val value = messageParts.last()
            val quote = when {
                placeholderRe.containsMatchIn(value) -> {
                    // For "Hello *[friend]*" the match is "*[friend]*", stripping the markers
                    // gives "friend", and the quote becomes "Hello *name*".
                    val placeholderValue =
                        (placeholderRe.find(value)?.value
                            ?: "").replace(regex, "")
                    UserQuote(
                        quote = value.replace(
                            placeholderRe.find(value)?.value ?: "",
                            "*name*"
                        ),
                        placeholder = listOf(Placeholder("*name*", placeholderValue)),
                        date = date?.time ?: 0
                    )
                }

                value.containsPlaceholder() -> {
                    // With this value the placeholder list below is always empty and the text is
                    // kept as stored.
                    val placeholderValue = ""
                    UserQuote(
                        quote = value,
                        placeholder = if (placeholderValue.isNotEmpty()) listOf(
                            Placeholder(
                                "*name*",
                                placeholderValue
                            )
                        ) else listOf(),
                        date = date?.time ?: 0
                    )
                }

                else ->
                    UserQuote(
                        quote = value,
                        date = date?.time ?: 0
                    )
            }
            quote
        }
    }
}

/*
 * Keeps saved quotes as one encoded string in SharedPreferences, under a single key used by
 * adding, clearing and loading. loadQuotes rebuilds UserQuote objects from that string, splitting
 * off an optional date and a name placeholder.
 */
package quote.store

import android.content.SharedPreferences
import androidx.core.content.edit
import app.templates.hasPlaceholder
import app.common.util.parseStringList
import app.util.DateFormatter
import app.common.util.putSerializedList as write
import com.velmerel.managers.LanguageManager
import com.velmerel.model.Placeholder
import com.velmerel.model.UserQuote

class QuoteLocalStore(private val preferences: SharedPreferences) {

    private val title = "quotes"
    private val key = "pref_${title}com.velmerel.motivation_"

    fun addQuote(userQuote: UserQuote) {
        val current = loadQuotes()
        // Does nothing when the loaded list already contains an equal quote.
        if (current.contains(userQuote)) return
        // Stored as "<date> %% <quote>", the form loadQuotes reads back.
        preferences.edit {
            write(key, preferences.getString(key, null).parseStringList().plusElement(userQuote.toLegacyFormat()))
        }
    }

    fun clearQuotes() {
        preferences.edit { remove(key) }
    }

    fun loadQuotes(): List<UserQuote> {
        val sharedItems = preferences.getString(key, null)
        val extras = sharedItems.parseStringList()
        return extras.map {
            val markerRegex = Regex("(\\*\\[|]\\*)")
            val placeholderRegex = Regex("\\*\\[(.*?)]\\*")
            // An entry is a date text, then " %% ", then the quote; without the separator the
            // whole entry is the quote.
            val split = it.split(" %% ")
            val date = if (split.size > 1) {
                DateFormatter.parse(
                    split.first(),
                    LanguageManager.getLocales(),
                    "EEE, d MMMM yyyy"
                )
            } else null
            val quote = split.last()
            // A missing or unparsed date becomes 0.
            val dateTime = date?.time ?: 0L
            if (placeholderRegex.containsMatchIn(quote)) {
                val name = placeholderRegex.find(quote)?.value ?: ""
                // The first *[...]* match is replaced by *name* and its inner text is kept as the
                // value; for example, "Hi *[friend]*" becomes "Hi *name*" with value "friend".
                val sanitized = quote.replace(name, "*name*")
                val placeholder = name.replace(markerRegex, "")
                UserQuote(sanitized, listOf(
                    Placeholder(
                    "*name*",
                    placeholder
                )), date = dateTime)
            } else {
                val hasPlaceholder = quote.hasPlaceholder()
                if (hasPlaceholder) {
                    val name = ""
                    UserQuote(quote, if (name.isNotEmpty()) listOf(
                        Placeholder(
                        "*name*",
                        name
                    )) else emptyList(), date = dateTime)
                } else {
                    UserQuote(quote, date = dateTime)
                }
            }
        }
    }
}

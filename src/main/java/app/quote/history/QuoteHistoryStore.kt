/*
 * Persists up to 100 past quotes in SharedPreferences as one serialized list of legacy strings.
 * addQuote reads the current list through loadQuotes, appends a re-dated copy unless an equal
 * quote is already present, drops the oldest and writes the list back. decode splits each entry
 * into an optional date and a phrase, then rewrites an embedded bracketed name placeholder into
 * the "*name*" key.
 */
package app.quote.history

import android.content.SharedPreferences
import com.velmerel.managers.LanguageManager
import com.velmerel.model.Placeholder
import com.velmerel.model.UserQuote
import quotetext.containsPlaceholder
import app.common.util.parseStringList
import app.util.DateFormatter
import app.common.util.putSerializedList

/**
 * SharedPreferences-backed persistence for the "past quotes" history.
 *
 * Entries are stored in the legacy string format: an optional date followed by
 * the `" %% "` separator, and the `*[name]*` placeholder convention.
 */
class QuoteHistoryStore(
    private val preferences: SharedPreferences,
) {

    private val prefsKey: String = "pref_past_quotescom.hrd.motivation_"

    fun addQuote(quote: UserQuote) {
        val current = loadQuotes().toMutableList()
        if (quote !in current) {
            // Refresh the date on append.
            current.add(quote.withNewDate())
            // Once the 101st entry is appended, index 0, the oldest, is removed, so at most 100
            // remain.
            if (current.size > 100) current.removeAt(0)
            val editor = preferences.edit()
            editor.putSerializedList(prefsKey, current.map { it.toLegacyFormat() })
            editor.apply()
        }
    }

    fun loadQuotes(): List<UserQuote> =
        decode(preferences.getString(prefsKey, null).parseStringList())

    private fun decode(list: List<String>): List<UserQuote> {
        val placeholderRegex = Regex("(\\*\\[|]\\*)")
        val regex = Regex("\\*\\[(.*?)]\\*")
        val timestampLabelFormat = "EEE, d MMMM yyyy"
        return list.map { quoteStr ->
            val parts = quoteStr.split(" %% ")
            // Only an entry containing the separator has a date part; an entry without one, or one
            // whose date parse returns null, gets date 0.
            val parsedDate = if (parts.size > 1) {
                DateFormatter.parse(parts.first(), LanguageManager.getLocales(), timestampLabelFormat)
            } else null
            val phrase = parts.last()
            val dateMs = parsedDate?.time ?: 0L
            if (regex.containsMatchIn(phrase)) {
                // Only the first match's name is kept. For example, "Go *[Ann]* now" becomes quote
                // "Go *name* now" with placeholder value "Ann", because placeholderRegex strips
                // the "*[" and "]*" markers.
                val match = regex.find(phrase)?.value ?: ""
                val phStandard = phrase.replace(match, "*name*")
                val nameStripped = match.replace(placeholderRegex, "")
                UserQuote(
                    quote = phStandard,
                    placeholder = listOf(Placeholder(key = "*name*", value = nameStripped)),
                    date = dateMs,
                )
            } else if (phrase.containsPlaceholder()) {
                val name = ""
                UserQuote(
                    quote = phrase,
                    placeholder = if (name.isNotEmpty()) {
                        listOf(Placeholder(key = "*name*", value = name))
                    } else {
                        emptyList()
                    },
                    date = dateMs,
                )
            } else {
                UserQuote(quote = phrase, date = dateMs)
            }
        }
    }
}

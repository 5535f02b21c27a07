/*
 * Keeps the user's own quotes as text entries under one SharedPreferences key. Each public call
 * parses the whole list through loadQuotes, and add and remove write the full list back through
 * saveQuotes.
 */
package quote.storage

import android.content.SharedPreferences
import com.velmerel.managers.LanguageManager
import com.velmerel.model.Placeholder
import com.velmerel.model.UserQuote
import quotetext.containsPlaceholder
import app.common.util.parseDateInLocales
import app.common.util.parseStringList
import app.common.util.putSerializedList

// Osobní uložiště citátů přes `SharedPreferences` ve starším textovém zápisu.
class QuotePreferenceStore(
    private val preferences: SharedPreferences,
) {

    private val key = "pref_own_quotescom.hrd.motivation_"

    /**
     * Duplicates are detected with UserQuote equality, and an already present quote leaves storage
     * untouched.
     */
    fun add(userQuote: UserQuote) {
        val currentList = loadQuotes()
        if (currentList.contains(userQuote)) return

        val newList = currentList + userQuote
        saveQuotes(newList)
    }

    fun size(): Int = loadQuotes().size

    fun remove(userQuote: UserQuote) {
        val currentList = loadQuotes()
        // Matches by toComparableString, so every entry with the same comparable text is dropped,
        // not just the first.
        val updatedList = currentList.filterNot { it.toComparableString() == userQuote.toComparableString() }
        saveQuotes(updatedList)
    }

    fun contains(userQuote: UserQuote): Boolean {
        // Matches by id only, unlike add and remove.
        return loadQuotes().any { it.id == userQuote.id }
    }

    fun loadQuotes(): List<UserQuote> {
        val json = preferences.getString(key, null)
        return json.parseStringList().map {
            val defaultName = ""
            // Jméno je v citátu zapsáno jako *[jméno]*.
            val markerPattern = "(\\*\\[|]\\*)"
            val placeholderRegex = "\\*\\[(.*?)]\\*"
            val placeholderMatcher = Regex(placeholderRegex)
            val markerRegex = markerPattern.toRegex()

            // Záznam má tvar "datum %% citát", datum je nepovinné.
            val parts = it.split(" %% ")
            // With more than one part the first is the date; text without the separator has no
            // date and gets 0 below.
            val date = if (parts.size > 1) {
                parseDateInLocales(parts.first(), LanguageManager.getLocales(), "EEE, d MMMM yyyy")
            } else {
                null
            }
            // Only the last part is kept as text.
            val content = parts.last()
            if (placeholderMatcher.containsMatchIn(content)) {
                // The lazy match takes the first marker only, e.g. "Hi *[friend]*" becomes quote
                // "Hi *name*" with placeholder value "friend"; every occurrence of that same
                // marker is replaced.
                val result = placeholderMatcher.find(content)
                val name = result?.value ?: ""
                UserQuote(
                    quote = content.replace(name, "*name*"),
                    placeholder = listOf(
                        Placeholder(
                            key = "*name*",
                            value = name.replace(markerRegex, "")
                        )
                    ),
                    date = date?.time ?: 0
                )
            }  else if (content.containsPlaceholder()){
                // Already uses a placeholder but has no marked name; a placeholder entry is added
                // only when defaultName is non-empty.
                UserQuote(
                    quote = content,
                    placeholder = if (defaultName.isNotEmpty()) listOf(
                        Placeholder(
                            key = "*name*",
                            value = defaultName
                        )
                    ) else listOf(),
                    date = date?.time ?: 0
                )
            } else {
                UserQuote(
                    quote = content,
                    date = date?.time ?: 0
                )
            }
        }
    }

    private fun saveQuotes(quotes: List<UserQuote>) {
        val editor = preferences.edit()
        editor.putSerializedList(
            key,
            quotes.map { it.toLegacyFormat() }
        )
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply()
    }
}

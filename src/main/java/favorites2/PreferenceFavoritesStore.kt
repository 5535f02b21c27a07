/*
 * Stores favourite quotes as one serialized string list under a single SharedPreferences key. add
 * and remove read the whole list through getAll, change it in memory and write it all back in
 * toLegacyFormat. getAll turns each stored string into a UserQuote, recovering an optional date
 * prefix and a "*[value]*" placeholder.
 */
package favorites2

import android.content.SharedPreferences
import androidx.core.content.edit
import app.common.util.parseDate
import app.common.util.parseStringList
import app.common.util.putSerializedList
import com.velmerel.managers.LanguageManager
import com.velmerel.model.Placeholder
import com.velmerel.model.UserQuote
import quotetext.containsPlaceholder
import java.util.Date

class PreferenceFavoritesStore(private val appPreferences: SharedPreferences) {

    private val key: String = "pref_favorites_com.velmerel.motivation"

    private val sourceName = "PreferenceFavoritesSource"

    fun add(userQuote: UserQuote) {
        val items = getAll().toMutableList()
        // No duplicate check, so adding the same quote twice stores two entries.
        items.add(userQuote)
        appPreferences.edit {
            putSerializedList(key, items.map { it.toLegacyFormat() } )
        }
    }

    /**
     * Compares against freshly parsed entries, so the result depends on UserQuote equality
     * matching what the round trip through the legacy format produces.
     */
    fun contains(quote: UserQuote): Boolean = getAll().contains(quote)

    fun count(): Int = getAll().size

    fun getAll(): List<UserQuote> {
        return appPreferences.getString(key, null)
            .parseStringList()
            .map { entry ->
                val markerRegex = Regex("(\\*\\[|]\\*)")
                val placeholderRegex = Regex("\\*\\[(.*?)]\\*")
                // Entries may carry a formatted date, separated from the text by " %% "
                val parts = entry.split(" %% ")
                // With "<date> %% text" the first part is parsed with the pattern in the app
                // language's locale. Without the separator, the date stays null and becomes 0L. If
                // there are extra separators, only the first and last parts are used.
                val date: Date? = if (parts.size > 1) {
                    parts.first().parseDate("EEE, d MMMM yyyy", LanguageManager.getLocale(LanguageManager.getNormalizedLanguage()))
                } else {
                    null
                }
                val text = parts.last()
                if (placeholderRegex.containsMatchIn(text)) {
                    // A "*[value]*" segment becomes the "*name*" placeholder
                    val match = placeholderRegex.find(text)?.value ?: ""
                    UserQuote(
                        quote = text.replace(match, "*name*"),
                        placeholder = listOf(Placeholder("*name*", markerRegex.replace(match, ""))),
                        date = date?.time ?: 0L
                    )
                } else if (text.containsPlaceholder()) {
                    val placeholders = if ("".length > 0) listOf(Placeholder("*name*", "")) else emptyList()
                    UserQuote(
                        quote = text,
                        placeholder = placeholders,
                        date = date?.time ?: 0L
                    )
                } else {
                    UserQuote(
                        quote = text,
                        date = date?.time ?: 0L
                    )
                }
            }
    }

    fun remove(userQuote: UserQuote) {
        // Every entry equal to the quote is dropped, duplicates included.
        val items = getAll().filter { it != userQuote }
        appPreferences.edit {
            putSerializedList(key, items.map { it.toLegacyFormat() } )
        }

    }
}

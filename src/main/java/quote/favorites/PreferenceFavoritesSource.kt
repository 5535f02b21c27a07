/*
 * Stores favorite quotes in SharedPreferences as one string list under a fixed key. Each entry is
 * in the form produced by toLegacyFormat and is parsed back into a UserQuote by getFavorites.
 * Every operation first reads and decodes the whole list. add and remove then rewrite the full
 * list and commit it with apply, so size and contains also cost a full decode on each call.
 */
package quote.favorites

import android.content.SharedPreferences
import app.common.util.parseStringList
import app.util.DateFormatter
import app.util.PreferenceWriter
import com.velmerel.managers.LanguageManager
import com.velmerel.model.Placeholder
import com.velmerel.model.UserQuote
import app.templates.hasPlaceholder

class PreferenceFavoritesSource(private val appPreferences: SharedPreferences) {

    private val favoritesKey = "pref_favorites_com.velmerel.motivation"
    private val tag = "PreferenceFavoritesSource"

    fun add(userQuote: UserQuote) {
        // No duplicate check is made, so adding an equal quote twice stores two entries.
        val current = getFavorites().toMutableList()
        current.add(userQuote)
        val editor = appPreferences.edit()
        PreferenceWriter.putStringList(editor, favoritesKey, current.map { it.toLegacyFormat() })
        editor.apply()
    }

    fun getFavorites(): List<UserQuote> {
        val saved = appPreferences.getString(favoritesKey, null).parseStringList()
        return saved.map {
            val invalidPlaceholderRegex = "(\\*\\[|]\\*)".toRegex()
            val regex = "\\*\\[(.*?)]\\*".toRegex()
            // An entry such as "date %% text" splits into date and text. An entry without the
            // separator is all text and gets date 0. With more than two parts, only the first and
            // last are used.
            val favoriteParts = it.split(" %% ")
            // The date is tried against the LanguageManager locales with the given pattern; a null
            // parse result also leaves date 0.
            val date = if (favoriteParts.size > 1) {
                DateFormatter.parseDate(
                    text = favoriteParts.first(),
                    locales = LanguageManager.getLocales(),
                    format = "EEE, d MMMM yyyy",
                )
            } else null

            val quoteText = favoriteParts.last()

            // Example: "Hi *[friend]* !" matches "*[friend]*", the text becomes "Hi *name* !" and
            // the stored value is "friend" once the *[ and ]* markers are stripped. Only the first
            // marked span is captured, but every occurrence of that exact span is replaced.
            if (quoteText.contains(regex)) {
                val placeholder = regex.find(quoteText)?.value ?: ""
                val textWithStaticPlaceholder = quoteText.replace(placeholder, "*name*")
                val cleansedPlaceholder = placeholder.replace(invalidPlaceholderRegex, "")
                UserQuote(
                    quote = textWithStaticPlaceholder,
                    placeholder = listOf(Placeholder("*name*", cleansedPlaceholder)),
                    date = date?.time ?: 0
                )
            } else if (quoteText.hasPlaceholder()) {
                // The fill-in value is empty, so the list stays empty.
                val placeholder = if ("".isNotEmpty()) listOf(Placeholder("*name*", "")) else emptyList()
                UserQuote(
                    quote = quoteText,
                    placeholder = placeholder,
                    date = date?.time ?: 0
                )
            } else {
                UserQuote(
                    quote = quoteText,
                    date = date?.time ?: 0
                )
            }
        }
    }

    fun remove(userQuote: UserQuote) {
        // Drops every entry equal to userQuote by UserQuote equality, so duplicates are removed
        // together.
        val current = getFavorites().filter { it != userQuote }
        val editor = appPreferences.edit()
        PreferenceWriter.putStringList(editor, favoritesKey, current.map { it.toLegacyFormat() })
        editor.apply()
    }

    fun size(): Int {
        return getFavorites().size
    }

    fun contains(quote: UserQuote): Boolean {
        return getFavorites().contains(quote)
    }

}

package app.ui.tables

import androidx.compose.runtime.mutableStateOf
import app.themes.ThemePreview
import com.velmerel.model.UserQuote
import k2.s_2
import k2.t_2
import t1.f_2

/**
 * Holds the UI state of the quotes screen: the current theme and user quote,
 * the layout coordinates measured for each quote id, and the current selection.
 *
 * Every selection gets a new id, so clearing by id only removes the selection
 * it was made for, even when the same quote is selected again.
 */
class QuoteScreenState {
    private var nextSelectionId = 0
    private val theme = mutableStateOf<ThemePreview?>(null)
    private val userQuote = mutableStateOf<UserQuote?>(null)
    private val expandedFlag = mutableStateOf(false)
    private val selectedQuote = mutableStateOf<FavoriteToggle?>(null)
    private val boundsById = mutableMapOf<String, s_2>()
    private val coordinatesById = mutableMapOf<String, s_2>()

    fun getSelectedQuote(): FavoriteToggle? = selectedQuote.value

    fun getTheme(): ThemePreview? = theme.value

    /**
     * Entries whose m() is false are dropped before each write, so the map holds only those and
     * the latest id.
     */
    fun updateQuoteCoordinates(quoteId: String, coordinates: s_2) {
        coordinatesById.values.removeAll { !it.m() }
        coordinatesById[quoteId] = coordinates
    }

    /**
     * Pruned the same way as coordinatesById before storing.
     */
    fun updateQuoteBounds(quoteId: String, coordinates: s_2) {
        boundsById.values.removeAll { !it.m() }
        boundsById[quoteId] = coordinates
    }

    fun selectQuote(quoteId: String, favorite: Boolean) {
        // Pre-increment makes the first id 1, so no selection ever has id 0.
        writeSelectedQuote(FavoriteToggle(++nextSelectionId, quoteId, favorite))
    }

    fun setUserQuote(userQuote: UserQuote) {
        writeUserQuote(userQuote)
    }

    fun setTheme(theme: ThemePreview) {
        writeTheme(theme)
    }

    private fun writeUserQuote(quote: UserQuote?) {
        userQuote.value = quote
    }

    private fun writeSelectedQuote(selection: FavoriteToggle?) {
        selectedQuote.value = selection
    }

    private fun writeTheme(newTheme: ThemePreview?) {
        theme.value = newTheme
    }

    /**
     * Null when no bounds were stored for the id or their m() is now false.
     */
    fun getQuoteOffset(quoteId: String): f_2? =
        boundsById[quoteId]?.takeIf { it.m() }?.let(t_2::b)?.h()

    fun deselectQuote(selectionId: Int) {
        if (getSelectedQuote()?.id == selectionId) {
            writeSelectedQuote(null)
        }
    }
}

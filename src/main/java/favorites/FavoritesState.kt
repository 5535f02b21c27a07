/*
 * Immutable snapshot of the favorites screen; the defaults describe a loading screen with no
 * quotes, empty criteria and sort type 0.
 */
package favorites

import app.content.QuoteState
import app.ui.tables.SearchMode

data class FavoritesState(
    val quotes: List<QuoteState> = emptyList(),
    val criteria: String = "",
    val sortType: Int = 0,
    val screenState: SearchMode = SearchMode.Default,
    val isLoading: Boolean = true,
    val isFollowed: Boolean = false
)

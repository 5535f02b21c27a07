/*
 * Holds one immutable snapshot of the screen; defaults start loading, with no quotes, empty search
 * text and sort 0.
 */
package app.menu.own

import app.content.QuoteState
import app.ui.tables.SearchMode

data class OwnScreenState(
    val quotes: List<QuoteState> = emptyList(),
    val isLoading: Boolean = true,
    val screenState: SearchMode = SearchMode.Default,
    val searchCriteria: String = "",
    val isFollowed: Boolean = false,
    val sortType: Int = 0
)

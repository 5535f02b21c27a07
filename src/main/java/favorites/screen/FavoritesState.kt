/*
 * Immutable snapshot of the favorites screen: the listed quotes, search criteria, sort type,
 * search mode and flags. A default instance starts in the loading state with an empty list.
 */
package favorites.screen

import app.contentlist.GameArtStyle
import com.velmerel.model.UserQuote
import app.ui.tables.SearchMode

data class FavoritesState(
    val quotes: List<UserQuote> = emptyList(),
    val criteria: String = "",
    val sortType: Int = 0,
    val screenState: SearchMode = SearchMode.Default,
    val isLoading: Boolean = true,
    val isFollowed: Boolean = false,
    val isRedesign: Boolean = false,
    val selection: GameArtStyle = GameArtStyle()
)

/*
 * Immutable UI state for one collection's quotes, search criteria, sort type, search mode and
 * follow status, with isLoading defaulting to true.
 */
package addcollection

import app.view.components.SearchMode
import com.velmerel.model.Collection
import app.content.QuoteState

data class CollectionsQuotesState(
    val collection: Collection,
    val quotes: List<QuoteState> =  listOf(),
    val criteria: String = "",
    val sortType: Int = 0,
    val screenState: SearchMode = SearchMode.Default,
    val isLoading: Boolean = true,
    val isFollowed: Boolean = false

)

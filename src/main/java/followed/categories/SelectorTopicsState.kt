package followed.categories

import app.category.picker.IntentTransitions
import com.velmerel.model.Category

/**
 * Defaults describe an empty, non-searching selector with no pending action.
 */
data class SelectorTopicsState(
    val items: List<Any> = emptyList(),
    val editableUserCategories: List<Category> = emptyList(),
    val isSearching: Boolean = false,
    val searchCriteria: String = "",
    val canSelectAll: Boolean = false,
    val action: IntentTransitions? = null,
)

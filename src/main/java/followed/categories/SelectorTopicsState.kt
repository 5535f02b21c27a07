/*
 * Holds the listed sections, the editable user categories, a search flag and its text, a
 * select-all flag and an optional UiAction, each defaulting to empty, false or null.
 */
package followed.categories

import app.category.picker.UiAction
import app.content.Section
import com.velmerel.model.Category

data class SelectorTopicsState(
    val items: List<Section> = emptyList(),
    val editableUserCategories: List<Category> = emptyList(),
    val isSearching: Boolean = false,
    val searchCriteria: String = "",
    val canSelectAll: Boolean = false,
    val action: UiAction? = null,
)

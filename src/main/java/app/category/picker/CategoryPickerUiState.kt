package app.category.picker

import app.content.Section
import com.velmerel.model.Category

/**
 * What the category picker shows: the sections (a single untitled one while a search has text),
 * the other categories, the search, and an event for the UI to handle once.
 */
data class CategoryPickerUiState(
    val sections: List<Section> = emptyList(),
    val categories: List<Category> = emptyList(),
    val noneSelected: Boolean = true,
    val isSearching: Boolean = false,
    val searchText: String = "",
    val event: CategoryPickerIntent? = null,
) {
    /** True once the sections have come in. */
    val isLoaded: Boolean
        get() = sections.isNotEmpty()
}

/** An event of the picker: "empty_favorites", "empty_own", "empty_collection" or "require_premium". */
data class CategoryPickerIntent(val type: String)

/** The section with each category marked selected when the selection holds its id. */
fun Section.withSelection(selected: List<Category>): Section {
    val ids = selected.map { it.id }.toSet()
    return copy(categories = categories.map { it.copy(isSelected = it.id in ids) })
}

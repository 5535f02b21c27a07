package app.topics

import app.content.Section
import com.velmerel.model.Category
import reminders.widget.SingleEvent

/** What the topics screen shows: the mode, the search, the sections and featured topics, and an event to handle. */
data class CategoryState(
    val mode: CategoryMode = CategoryMode.Default,
    val search: SearchState = SearchState.Empty,
    val categories: List<Section> = emptyList(),
    val featured: List<Category> = emptyList(),
    val event: SingleEvent<CategoryRepository>? = null,
)

/** The sections list, the suggested searches, or the search results. */
enum class CategoryMode {
    Default,
    Suggestions,
    Search,
}

/** The query typed and the categories it found. */
data class SearchState(
    val query: String = "",
    val results: List<Category> = emptyList(),
) {
    companion object {
        val Empty = SearchState()
    }
}

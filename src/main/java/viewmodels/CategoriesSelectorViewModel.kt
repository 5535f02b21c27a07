package viewmodels

import adapters.ListItem
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.collections.CollectionsManager
import app.util.IntentExtras
import com.velmerel.managers.AppDataManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.model.Category
import com.velmerel.model.fromCollection
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The rows the category mix selector shows, whether it is searching, and the query. */
data class CategoriesSelectorState(
    val items: List<ListItem> = emptyList(),
    val isSearching: Boolean = false,
    val query: String = "",
)

/**
 * The category mix selector (CategoriesSelectorMixActivity): the topics, then a collections row
 * that shows or hides the user's collections; a tap adds a topic or collection to the mix or takes
 * it out. The mix starts from the categories handed in (IntentExtras.EXTRA_CATEGORIES); a search
 * keeps the topics and collections whose title holds the query.
 */
class CategoriesSelectorViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    private val selected = LinkedHashSet<String>(
        savedStateHandle.get<ArrayList<Category>>(IntentExtras.EXTRA_CATEGORIES).orEmpty().map { it.id }
    )
    private val categories: List<Category> =
        AppDataManager.getInformation(ServiceLocator.context)?.categories.orEmpty()
    private val collections: List<Category> =
        CollectionsManager.getAllCollections().map { Category.fromCollection(it, ServiceLocator.context) }
    private var showCollections = false

    private val _state = MutableStateFlow(CategoriesSelectorState())
    val state: StateFlow<CategoriesSelectorState> = _state

    init {
        publish(_state.value)
    }

    private fun publish(state: CategoriesSelectorState) {
        fun matches(category: Category) = category.title.orEmpty().contains(state.query, ignoreCase = true)
        fun mark(category: Category) = category.copy(isSelected = category.id in selected)
        val items = if (state.isSearching) {
            categories.filter(::matches).map { ListItem.CategoryItem(mark(it)) } +
                collections.filter(::matches).map { ListItem.CollectionItem(mark(it)) }
        } else {
            categories.map { ListItem.CategoryItem(mark(it)) } + ListItem.Footer +
                if (showCollections) collections.map { ListItem.CollectionItem(mark(it)) } else emptyList()
        }
        _state.value = state.copy(items = items)
    }

    fun startSearch() = publish(_state.value.copy(isSearching = true, query = ""))

    fun searchCategories(text: String) = publish(_state.value.copy(isSearching = true, query = text))

    fun clearSearchQuery() = publish(_state.value.copy(isSearching = false, query = ""))

    fun selectItem(item: ListItem) {
        when (item) {
            is ListItem.CategoryItem -> toggle(item.category)
            is ListItem.CollectionItem -> toggle(item.category)
            ListItem.Footer -> Unit
        }
    }

    /** A topic that is a collection, tapped in the list, joins or leaves the mix as a collection does. */
    fun openCollection(category: Category) = toggle(category)

    fun onFooterClick() {
        showCollections = !showCollections
        publish(_state.value)
    }

    fun selectedIds(): List<String> = selected.toList()

    private fun toggle(category: Category) {
        if (!selected.remove(category.id)) selected.add(category.id)
        publish(_state.value)
    }
}

/*
 * Runs the random themes screen. It loads non-animated random themes on the IO dispatcher, keeps
 * the chosen ids in SavedStateHandle and publishes them as a RandomThemeState flow. Every change
 * to the selection calls saveSelection and then updateState, which derives the flags again from
 * the saved ids.
 */
package themes.random

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.content.animatedTypes
import app.themes2.ThemesRepository
import com.velmerel.managers.ServiceLocator
import com.velmerel.view.themes.ThemeContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class RandomThemesViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {

    /**
     * If the locator has no ThemesRepository, this line throws, because the null from ?. cannot be
     * cast to a non-null type.
     */
    private val repository = ServiceLocator.getProviders()[ThemesRepository::class]?.value as ThemesRepository

    /**
     * The selection is stored in SavedStateHandle, so it is restored with the handle. A missing
     * key reads as an empty array.
     */
    private var _selection: Array<String>
        get() = savedStateHandle.get<Array<String>>("selection") ?: arrayOf()
        set(value) = savedStateHandle.set("selection", value)

    val selection: List<String> get() = _selection.toList()

    val context: ThemeContext get() = savedStateHandle.get<ThemeContext>("context") ?: ThemeContext.App

    private val _state = MutableStateFlow(RandomThemeState(type = context))
    val state: StateFlow<RandomThemeState> = _state

    init {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val items = buildItems()
                // This keeps the current type and recomputes allSelected and isSaveEnabled from the
                // loaded items.
                _state.update { state -> state.copy(items = items) }
                updateState()
            }
        }
    }

    private fun buildItems(): List<RandomTheme> {
        // Themes with animated covers are excluded. Ids that were saved earlier move to the front,
        // and each group keeps its own order. For example, saved [c] over themes [a,b,c] gives
        // [c,a,b].
        val themes = repository.getRandomThemes().filter { !animatedTypes.contains(it.cover.type) }
        var items = themes.map { RandomTheme(it, it.id in selection) }
        if (selection.isNotEmpty()) {
            val selectedItems = items.filter { it.isSelected }
            val unselectedItems = items.filter { !it.isSelected }
            items = selectedItems + unselectedItems
        }
        return items
    }

    private fun updateState() {
        _state.update { state ->
            val items = state.items.map { it.copy(isSelected = it.theme.id in selection) }
            // With no items, all() returns true and any() returns false, so allSelected is true
            // while isSaveEnabled is false.
            state.copy(
                items = items,
                allSelected = items.all { it.isSelected },
                isSaveEnabled = items.any { it.isSelected }
            )
        }
    }

    private fun saveSelection(selection: List<String>) {
        _selection = selection.toTypedArray()
    }

    fun toggleTheme(themeId: String) {
        // Removes every copy of the id, or appends the id at the end.
        val newSelection = if (themeId in selection) {
            selection.filter { it != themeId }
        } else {
            selection + themeId
        }
        saveSelection(newSelection)
        updateState()
    }

    fun selectAll() {
        // Uses the ids of the loaded items, so if this runs before loading finishes, it saves an
        // empty selection.
        val ids = state.value.items.map { it.theme.id }
        saveSelection(ids)
        updateState()
    }

    fun clearSelection() {
        saveSelection(emptyList())
        updateState()
    }
}

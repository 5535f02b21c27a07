package xi

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.velmerel.managers.AppDataManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.ThemeManager
import com.velmerel.model.Theme
import com.velmerel.model.Title
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The section the older theme section screen shows: its title, themes and selection, or the error that ends it. */
data class SectionState(
    val sectionId: String? = null,
    val title: Title? = null,
    val themes: List<Theme> = emptyList(),
    val selected: Theme? = null,
    val error: Throwable? = null,
)

/**
 * The older theme section screen (CategoryThemesActivity): the section named under "section",
 * titled by its id, over the themes AppDataManager keeps; the current theme is selected first.
 */
class CategoryThemesViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    private val sectionId: String? = savedStateHandle.get<String>("section")

    private val _state = MutableStateFlow(SectionState(sectionId = sectionId))
    val state: StateFlow<SectionState> = _state

    init {
        refresh()
    }

    /** Reads the themes again (after a purchase). */
    fun refresh() {
        _state.value = runCatching {
            _state.value.copy(
                title = Title(emptyMap(), sectionId.orEmpty()),
                themes = AppDataManager.getThemes(ServiceLocator.context),
                selected = _state.value.selected ?: ThemeManager.getSelectedTheme(),
                error = null,
            )
        }.getOrElse { _state.value.copy(error = it) }
    }

    fun selectTheme(theme: Theme) {
        _state.value = _state.value.copy(selected = theme)
    }
}

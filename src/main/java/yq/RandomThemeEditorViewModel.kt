/*
 * Holds the selection state for choosing themes, either while editing a random theme mix or with
 * no mix when no mix id is given. Selected ids live in the SavedStateHandle under "selection", so
 * every change goes through saveSelection and is then copied into uiState by updateUiState. The
 * theme list is built once, in a coroutine started at construction. Later calls only flip the
 * selected flags on the items already built. A mix id in saved state turns on analytics and limits
 * the list to that mix's themes.
 */
package yq

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.view.themes.ThemeContext
import em.ExcludedThemeIds
import ez.f1_2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RandomThemeEditorViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    private val savedState = savedStateHandle
    /**
     * The source of the theme catalogue that buildThemeList reads.
     */
    private val userManager = ServiceLocator.themesRepository

    // ----------------------------------------------------------
    // STATE

    private val uiState = MutableStateFlow(
        EditorUiState(
            themeContext = getThemeContext()
        )
    )

    val uiStateFlow: StateFlow<EditorUiState> = uiState

    /**
     * These properties read saved state during construction and must stay declared above init,
     * which uses them.
     */
    private val mixId: String? = savedState["mixId"]
    private val mixName: String? = savedState["mixName"]
    private val isEditingMix: Boolean = mixId != null
    private val initialThemeIds: List<String> = if (isEditingMix) {
        savedState.get<Array<String>>("mixThemeIds")?.toList().orEmpty()
    } else {
        emptyList()
    }
    /**
     * Takes a snapshot of the selection at construction for logThemeSelected; later toggles do not
     * change it.
     */
    private val initialSelection = if (isEditingMix) {
        getSelection()
    } else {
        emptyList()
    }

    init {

        if (isEditingMix) {
            AnalyticsManager.trackEvent(
                "Random Theme Editor",
                mapOf(
                    "Entry" to "Mix Edit",
                    "Mix Id" to (mixId ?: ""),
                    "Mix Name" to (mixName ?: "")
                )
            )
        }

        // Builds the theme list off the main thread
        viewModelScope.launch {
            withContext(f1_2.a()) {
                val items = buildThemeList()
                // canConfirm is true only when every listed theme is selected, so an empty list
                // also gives true while anySelected gives false.
                uiState.update { current ->
                    current.copy(
                        items = items,
                        canConfirm = items.all { it.selected },
                        anySelected = items.any { it.selected }
                    )
                }
            }
        }

    }

    /**
     * When editing a mix, the list follows the order of initialThemeIds and drops ids that the
     * repository no longer returns or that are excluded. Selected themes are then moved to the
     * front, keeping their relative order. For example, mix ids [c, a] with selection [a] give [a,
     * c].
     */
    private fun buildThemeList(): List<ThemeSelectionItem> {
        val raw = userManager.getThemes()
            .filterNot { it.data.id in ExcludedThemeIds.value }
        val themes = if (isEditingMix) {
            val byId = raw.associateBy { it.id }
            initialThemeIds.mapNotNull(byId::get)
        } else {
            raw
        }
        val list = themes
            .map { theme ->
                ThemeSelectionItem(theme, theme.id in getSelection())
            }
        return if (getSelection().isNotEmpty()) {
            val (chosen, notChosen) = list.partition { it.selected }
            chosen + notChosen
        } else {
            list
        }
    }

    /**
     * Recomputes only the selected flags and the two booleans. Item order is not changed, so
     * themes toggled later stay where they are.
     */
    private fun updateUiState() {
        uiState.update { current ->
            val items = current.items.map { item ->
                item.copy(selected = item.theme.id in getSelection())
            }
            val canConfirm = items.all { it.selected }
            val anySelected = items.any { it.selected }
            current.copy(
                items = items,
                canConfirm = canConfirm,
                anySelected = anySelected
            )
        }
    }

    private fun saveSelection(selection: List<String>) {
        savedState["selection"] = selection.toTypedArray()
    }

    /**
     * Returns an empty list when no selection has been saved yet.
     */
    fun getSelection(): List<String> {
        return savedState.get<Array<String>>("selection")?.toList().orEmpty()
    }

    fun getThemeContext(): ThemeContext {
        // Falls back to ThemeContext.App when saved state holds no context.
        return savedState["context"] ?: ThemeContext.App
    }

    /**
     * Only mix edits are logged. For example, an initial selection [a, b, c] with keptIds [a, d]
     * reports Themes Kept 2 and Themes Removed 2.
     */
    fun logThemeSelected(keptIds: List<String>) {
        if (!isEditingMix) return
        val kept = keptIds.size
        val removed = initialSelection.count { it !in keptIds }
        AnalyticsManager.trackEvent(
            "Theme selected",
            mapOf(
                "Entry" to "Mix Edit",
                "Mix Id" to (mixId ?: ""),
                "Mix Name" to (mixName ?: ""),
                "Themes Kept" to kept,
                "Themes Removed" to removed
            )
        )
    }

    // ----------------------------------------------------------
    // PUBLIC

    fun confirmSelection() {
        // Saving every listed id makes canConfirm true after the update.
        val themeIds = uiState.value.items.map { it.theme.id }
        saveSelection(themeIds)
        updateUiState()
    }

    fun toggleTheme(themeId: String) {
        // For example, with selection [a, b], toggling b saves [a] and toggling c saves [a, b, c].
        val updatedSelection = if (getSelection().contains(themeId)) {
            getSelection().filter { it != themeId }
        } else {
            getSelection() + themeId
        }
        saveSelection(updatedSelection)
        updateUiState()
    }

    fun clearSelection() {
        // Leaves every item unselected, so anySelected becomes false.
        saveSelection(emptyList())
        updateUiState()
    }
}

/*
 * Feeds the theme playlist screen with theme mixes from the repository and turns mix clicks into
 * one-shot UI events. The collector started in init maps each repository emission through
 * buildSections and copies only its mixes into uiState. A click on a locked mix posts a premium
 * prompt. A click on an unlocked mix stores pendingSelection and asks the view to download preview
 * themes. The view then reports back through onDownloadResult, which posts the selection event, so
 * that call must follow a click.
 */
package theme.playlist

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.abtest.parameters.ABTestManager
import app.abtest.parameters.RemoteConfigKey
import app.category.picker.UiAction
import app.common.util.IntentKeys
import app.common.util.logWithTag
import app.themes.ThemeEvent
import app.themes.preview.ThemeMixItem
import app.themes.preview.ThemesPreviewItem
import app.themes.preview.toFilterItem
import app.themes.preview.toMixItem
import app.themes.preview.toSectionItem
import app.themes2.ThemesRepository
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ThemeManager
import com.velmerel.model.PracticeConfiguration
import com.velmerel.model.Widget
import com.velmerel.model.themes.ThemesPreview
import androidx.compose.ui.geometry.Rect as ClickedRect
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import premium.PremiumSource
import theme.ThemeSelection
import theme.toThemeSelection
import themes.picker.resolveFilters
import themes.picker.resolveMixes
import themes.picker.resolveSections

class ThemePlaylistViewModel(
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {
    private var lastClickedRect: ClickedRect = ClickedRect.Zero
    /**
     * Holds the selection from the latest unlocked mix click until a download result arrives; each
     * new click overwrites it.
     */
    private var pendingSelection: ThemeSelection? = null

    /**
     * The cast needs a registered ThemesRepository provider; if none is registered, construction
     * throws.
     */
    private val themesRepository = ServiceLocator.getProviders()[ThemesRepository::class]?.value as ThemesRepository

    /**
     * Either extra may be absent; buildSections falls back to the next source when one is null.
     */
    private val widget = savedStateHandle.get<Widget>(IntentKeys.EXTRA_WIDGET)
    private val practiceConfiguration = savedStateHandle.get<PracticeConfiguration>(IntentKeys.EXTRA_PRACTICE_CONFIGURATION)

    private val uiState = MutableStateFlow(ThemePlaylistState())

    val uiStateFlow: StateFlow<ThemePlaylistState> = uiState
    private fun observeThemesFlow() = themesRepository.observeThemeMixes()

    /**
     * Builds section, filter and mix items from one preview, marking each against the current
     * theme selection.
     */
    private fun buildSections(
        preview: ThemesPreview,
    ): ThemesPreviewItem {
        // Practice configuration wins over the widget, which wins over the stored selection
        val themeSelected = practiceConfiguration?.themeSelection
            ?: if (widget != null) {
                widget.themeSelected
            } else {
                ThemeManager.loadSelection()
            }

        return ThemesPreviewItem(
            sections = preview.resolveSections().map { it.toSectionItem(themeSelected, preview.themes) },
            filters = preview.resolveFilters().map { it.toFilterItem(themeSelected, preview.themes) },
            mixes = preview.resolveMixes().map { it.toMixItem(themeSelected, preview.themes) },
        )
    }

    private fun handleMixSelection(themeMix: ThemeMixItem, clickedRect: ClickedRect) {
        logWithTag("DOWNLOAD", "Mix cover -> ${themeMix.cover.source}")
        lastClickedRect = clickedRect
        // The remote flag defaults to false, so mixes stay premium-only when the flag has no
        // value.
        val mixAvailableForFree = ABTestManager.getBoolean(
            RemoteConfigKey.ThemeMixesAvailableForFree, defaultValue = false
        )
        // A non-premium user with the flag off gets the premium prompt. A premium user, or any
        // user when the flag is on, goes on to the download.
        val isLockedItem = !SettingsManager.isPremium() && !mixAvailableForFree
        if (isLockedItem) {
            postUiAction(
                ThemeEvent.PremiumSourceClickEvent(
                    PremiumSource(
                        origin = "Mix",
                        subOrigin = themeMix.sectionId,
                        elementId = themeMix.sectionId
                    )
                )
            )
        } else {
            pendingSelection = toThemeSelection(themeMix)
            // Only the first two themes of the mix are sent for download, or fewer if the mix has
            // fewer.
            val downloadedThemesPreview = themeMix.themes.take(2).map { it.themePreview }
            postUiAction(ThemeEvent.ThemesSelectedEvent(downloadedThemesPreview, clickedRect, themeMix.cover))
        }
    }

    fun onDownloadResult(result: Result<Unit>) {
        // A failed result posts nothing and leaves pendingSelection in place, so a later success
        // still posts it.
        if (result.isSuccess) {
            val selection = pendingSelection
            if (selection != null) {
                postUiAction(ThemeEvent.ThemeSelectionEvent(selection))
            }
        }
    }

    fun onThemeMixClicked(themeMix: ThemeMixItem, clickedRect: ClickedRect) {
        handleMixSelection(themeMix, clickedRect)
    }

    private fun postUiAction(action: ThemeEvent) {
        // uiAction holds a single event, so two posts before the view consumes one keep only the
        // second.
        uiState.update { it.copy(uiAction = UiAction(event = action)) }
    }

    init {
        viewModelScope.launch {
            // Runs for the ViewModel's lifetime in viewModelScope; sections and filters are built
            // on each emission but never stored.
            observeThemesFlow()
                .map { buildSections(it) }
                .onEach { themePreview ->
                    uiState.update {
                        it.copy(
                            mixes = themePreview.mixes
                        )
                    }
                }
                .collect()
        }
    }
}

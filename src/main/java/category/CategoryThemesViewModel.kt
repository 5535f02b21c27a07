package category

import androidx.compose.ui.geometry.Rect
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.category.picker.UiAction
import app.common.util.IntentKeys
import app.resources.R
import app.themes.ThemeEvent
import app.themes.preview.ThemeItem
import app.themes.preview.ThemeMixType
import app.themes.preview.ThemeSectionItem
import app.themes.preview.toFilterItem
import app.themes.preview.toSectionItem
import app.themes.preview.toThemeItems
import app.themes2.ThemesRepository
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ThemeManager
import com.velmerel.model.PracticeConfiguration
import com.velmerel.model.Widget
import com.velmerel.model.themes.ThemePreview
import com.velmerel.model.themes.ThemesPreview
import com.velmerel.view.themes.ThemeContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import premium.PremiumSource
import theme.ThemeSelection
import themes.picker.resolveFilters
import themes.picker.resolveSections

/**
 * The themes of the section that ThemeSectionScreen names (its type and sectionId arguments).
 * A tap on a theme either selects it (after its files are downloaded) or, without premium, asks
 * for a rewarded ad (a theme free today) or the paywall; the theme is selected when either ends
 * well.
 */
class CategoryThemesViewModel(
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {

    private val themesRepository =
        ServiceLocator.getProviders()[ThemesRepository::class]?.value as ThemesRepository

    private val widget = savedStateHandle.get<Widget>(IntentKeys.EXTRA_WIDGET)
    private val practiceConfiguration =
        savedStateHandle.get<PracticeConfiguration>(IntentKeys.EXTRA_PRACTICE_CONFIGURATION)

    private val themeContext: ThemeContext = savedStateHandle.get<ThemeContext>("type") ?: ThemeContext.App

    /** The section shown: a section or filter id of the preview, or "free" or "recent". */
    val category: String = savedStateHandle.get<String>("sectionId").orEmpty()

    val contextName: String get() = themeContext.name

    /** In the free section every theme is free, so no item carries the free badge. */
    val showBack: Boolean get() = category == "free"

    /** The theme waiting for its ad, purchase or download. */
    private var pendingTheme: ThemePreview? = null

    private val _state = MutableStateFlow(CategoryThemesState())
    val state: StateFlow<CategoryThemesState> = _state

    init {
        viewModelScope.launch {
            previewFlow()
                .map(::buildSection)
                .onEach { section -> _state.update { it.copy(section = section) } }
                .collect()
        }
    }

    /** Practice configuration, then widget, then the context the section was opened in. */
    private fun previewFlow(): Flow<ThemesPreview> = when {
        practiceConfiguration != null -> themesRepository.observeThemes()
        widget != null -> themesRepository.observeWidgetThemes()
        themeContext == ThemeContext.Wallpaper -> themesRepository.observeWallpaperThemes()
        else -> themesRepository.observeThemes()
    }

    private fun currentSelection(): ThemeSelection =
        practiceConfiguration?.themeSelection ?: widget?.themeSelected ?: ThemeManager.loadSelection()

    private fun buildSection(preview: ThemesPreview): ThemeSectionItem? {
        val selected = currentSelection()
        return when (category) {
            "free" -> ThemeSectionItem(
                sectionId = category,
                sectionTitle = ServiceLocator.context.getString(R.string.free_themes),
                themes = preview.themes.filter { it.isAvailableForFree }.toThemeItems(selected),
                type = ThemeMixType.Filter,
            )
            "recent" -> {
                val recentIds = ThemeManager.recentThemeIds.distinct()
                ThemeSectionItem(
                    sectionId = category,
                    sectionTitle = ServiceLocator.context.getString(R.string.recent),
                    themes = recentIds.mapNotNull { id -> preview.themes.find { it.id == id } }
                        .toThemeItems(selected),
                    type = ThemeMixType.Filter,
                )
            }
            else -> preview.resolveSections().find { it.sectionId == category }
                ?.toSectionItem(selected, preview.themes)
                ?: preview.resolveFilters().find { it.sectionId == category }
                    ?.toFilterItem(selected, preview.themes)
        }
    }

    private fun sendAction(event: ThemeEvent) {
        _state.update { it.copy(action = UiAction(event = event)) }
    }

    fun onThemeClick(item: ThemeItem, rect: Rect) {
        val theme = item.themePreview
        pendingTheme = theme
        val premiumSource = PremiumSource("Theme", category, theme.name)
        when {
            SettingsManager.isPremium() -> downloadTheme(theme, rect)
            theme.isAvailableForFree -> sendAction(ThemeEvent.PremiumSourceEvent(premiumSource))
            else -> sendAction(ThemeEvent.PremiumSourceClickEvent(premiumSource))
        }
    }

    private fun downloadTheme(theme: ThemePreview, rect: Rect = Rect.Zero) {
        sendAction(ThemeEvent.ThemesSelectedEvent(themes = listOf(theme), clickedRect = rect))
    }

    fun onRewardEarned() {
        pendingTheme?.let { downloadTheme(it) }
    }

    fun onPremiumPurchased() {
        if (SettingsManager.isPremium()) {
            pendingTheme?.let { downloadTheme(it) }
        }
    }

    /** Once the files are in, the pending theme becomes the selection; a failure changes nothing. */
    fun onDownloadResult(result: Result<Unit>) {
        val theme = pendingTheme ?: return
        if (result.isSuccess) {
            sendAction(ThemeEvent.ThemeSelectionEvent(ThemeSelection.Single(theme.id)))
        }
    }
}

/*
 * Runs a themes picker screen. On creation it reads optional widget, wallpaper, screen saver,
 * quote and practice-configuration arguments from saved state and picks the matching repository
 * flow. Each emitted preview is turned into sections, filters and mixes, marked with the current
 * selection and published through one state flow. Taps either publish a premium paywall event, or
 * store a pending selection and publish a selection event as the state's uiAction. The host
 * reports back through onSelectionResult, and a tapped theme saved under "action" can be replayed
 * by restoreAction.
 */
package app.themes

import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.abtest.parameters.ABTestManager
import app.abtest.parameters.RemoteConfigKey
import app.category.picker.UiAction
import app.common.util.IntentKeys
import app.common.util.ScrollDirection
import app.common.util.logWithTag
import app.content.HomeTab
import app.themes.preview.ThemeItem
import app.themes.preview.ThemeMixItem
import app.themes.preview.ThemeMixType
import app.themes.preview.ThemeSectionItem
import app.themes.preview.ThemesPreviewItem
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ThemeManager
import com.velmerel.model.PracticeConfiguration
import com.velmerel.model.ScreenSaver
import com.velmerel.model.UserQuote
import com.velmerel.model.Wallpaper
import com.velmerel.model.Widget
import com.velmerel.model.themes.CoverPreview
import com.velmerel.model.themes.ThemePreview
import com.velmerel.model.themes.ThemesPreview
import app.themes2.ThemesRepository
import com.velmerel.view.themes.ThemeContext
import androidx.compose.ui.geometry.Rect as ClickedRect
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import premium.PremiumSource
import theme.ThemeSelection

/**
 * Holds one screen's state; all outward communication happens by setting uiAction on the state,
 * which the host must clear with clearUiAction once handled.
 */
class ThemesViewModel(
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    companion object

    /**
     * The provider is looked up by class key and force-cast, so construction throws if no
     * ThemesRepository provider is registered.
     */
    private val themesRepository: ThemesRepository =
        ServiceLocator.getProviders()[ThemesRepository::class]?.value as ThemesRepository
    /**
     * The argument fields are nullable; which of them is non-null picks the repository flow, the
     * ThemeContext and the selection source, with practiceConfiguration checked before widget and
     * widget before wallpaper.
     */
    private val widget: Widget? = savedStateHandle[IntentKeys.EXTRA_WIDGET]
    private val wallpaper: Wallpaper? = savedStateHandle[IntentKeys.EXTRA_WALLPAPER]
    private val screenSaver: ScreenSaver? = savedStateHandle[IntentKeys.EXTRA_SCREEN_SAVER]
    private val quote: UserQuote? = savedStateHandle[IntentKeys.EXTRA_QUOTE]
    private val practiceConfiguration: PracticeConfiguration? =
        savedStateHandle[IntentKeys.EXTRA_PRACTICE_CONFIGURATION]
    /**
     * Falls back to Vertical when the caller passed no transition type.
     */
    private val transitionType: ScrollDirection =
        savedStateHandle.get<ScrollDirection>(IntentKeys.EXTRA_TRANSITION_TYPE) ?: ScrollDirection.Vertical
    /**
     * Set just before a ThemesSelectedEvent is sent and read by onSelectionResult, so the result
     * applies to the last theme or mix the user committed to; it is not cleared after use.
     */
    private var pendingSelection: ThemeSelection? = null
    /**
     * Kept only in memory so restoreAction can reuse the last tap bounds; after the ViewModel is
     * recreated it starts again at Rect.Zero.
     */
    private var clickedRect = ClickedRect.Zero

    private val _uiState: MutableStateFlow<ThemesScreenState>
    val uiState: StateFlow<ThemesScreenState> get() = _uiState
    
    /**
     * Raw themes from the latest emission or refresh, used as the candidate pool for resolveTheme.
     */
    private var themes: List<com.velmerel.model.themes.ThemePreview> = emptyList()
    /**
     * Holds either "themes" or "surprise_me"; it is attached to the selection event and reset to
     * "themes" once a result arrives.
     */
    private var currentSource: String = "themes"

    init {
        // The initial state is built synchronously so the screen has premium status, context and
        // transition before the first repository emission.
        _uiState = MutableStateFlow(
            ThemesScreenState(
                isPremium = SettingsManager.isPremium(),
                themeContext = currentThemeContext(),
                transitionType = transitionType
            )
        )
        logWithTag("ThemesViewModel", "transition is $transitionType")

        // Caching the raw themes comes first so resolveTheme, called from applyPreviewItem, sees
        // the same emission; resolvePreviewItem is suspending because it may fetch covers.
        // Collection runs until viewModelScope is cancelled.
        viewModelScope.launch {
            previewFlow()
                .onEach { preview -> themes = preview.themes }
                .map(::toPreviewItem)
                .map(::resolvePreviewItem)
                .onEach(::applyPreviewItem)
                .collect()
        }
    }

    /**
     * Replaces only the content and selection fields via copy, so a pending uiAction or the
     * premium flag survives a new emission.
     */
    private fun applyPreviewItem(previewItems: ThemesPreviewItem) {
        val selection = currentSelection()
        val surpriseMeTheme = resolveTheme(selection)
        _uiState.update {
            it.copy(
                sections = previewItems.sections,
                filters = previewItems.filters,
                mixes = previewItems.mixes,
                selectedTheme = selection,
                surpriseMeTheme = surpriseMeTheme
            )
        }
    }

    /**
     * The first non-null source wins: a practice configuration without a theme selection falls
     * through to the widget, then the wallpaper, then the stored ThemeManager selection.
     */
    private fun currentSelection(): ThemeSelection? {
        return practiceConfiguration?.themeSelection
            ?: widget?.themeSelected
            ?: wallpaper?.wallpapers
            ?: ThemeManager.loadSelection()
    }

    /**
     * Returns the id list of a Random selection for the current target, otherwise
     * ThemeManager.randomThemeIds. For example, a widget with a Single selection yields
     * randomThemeIds. A practice configuration is not checked here, so it uses the stored
     * selection branch.
     */
    private fun selectionIds(): List<String> {
        return when {
            widget != null -> (widget.themeSelected as? ThemeSelection.Random)?.selection
                ?: ThemeManager.randomThemeIds
            wallpaper != null -> (wallpaper.wallpapers as? ThemeSelection.Random)?.selection
                ?: ThemeManager.randomThemeIds
            else -> ThemeManager.loadSelection().let { selection ->
                if (selection is ThemeSelection.Random) selection.selection else ThemeManager.randomThemeIds
            }
        }
    }

    /**
     * Premium users get a context selection event; others are sent to the paywall with elementId
     * "Random".
     */
    private fun sendRandomSelection() {
        if (SettingsManager.isPremium()) {
            sendUiAction(
                ThemeEvent.ThemeContextSelectionEvent(
                    type = currentThemeContext(),
                    selection = selectionIds()
                )
            )
        } else {
            sendUiAction(ThemeEvent.PremiumSourceClickEvent(premiumSource = PremiumSource("Theme", elementId = "Random")))
        }
    }

    /**
     * Same event as sendRandomSelection, but non-premium users get no event at all.
     */
    private fun sendThemeContextSelection() {
        if (SettingsManager.isPremium()) {
            sendUiAction(
                ThemeEvent.ThemeContextSelectionEvent(
                    type = currentThemeContext(),
                    selection = selectionIds()
                )
            )
        }
    }

    /**
     * A practice configuration maps to App just like the no-argument case.
     */
    fun currentThemeContext(): ThemeContext = when {
        practiceConfiguration != null -> ThemeContext.App
        widget != null -> ThemeContext.Widget
        wallpaper != null -> ThemeContext.Wallpaper
        else -> ThemeContext.App
    }

    /**
     * The analytics event is logged even when there is no surprise theme and the method returns
     * early.
     */
    private fun surpriseMe() {
        AnalyticsManager2.logEvent("Surprise Me - Tapped")
        val surpriseTheme = _uiState.value.surpriseMeTheme ?: return
        currentSource = "surprise_me"
        pendingSelection = ThemeSelection.Single(surpriseTheme.id)
        sendUiAction(
            ThemeEvent.ThemesSelectedEvent(
                themes = listOf(surpriseTheme),
                anchorTheme = surpriseTheme.cover
            )
        )
    }

    /**
     * Practice configurations and plain app use share observeThemes; only widget and wallpaper
     * have their own flows.
     */
    private fun previewFlow(): Flow<ThemesPreview> {
        Log.v("ThemesPreview", "previewFlow")
        return when {
            practiceConfiguration != null -> themesRepository.observeThemes()
            widget != null -> themesRepository.observeWidgetThemes()
            wallpaper != null -> themesRepository.observeWallpaperThemes()
            else -> themesRepository.observeThemes()
        }
    }

    /**
     * Only one action slot exists, so a new event overwrites one the host has not yet consumed.
     */
    private fun sendUiAction(event: ThemeEvent) {
        _uiState.update { it.copy(uiAction = UiAction(event = event)) }
    }

    /**
     * Stored in SavedStateHandle under "action", the same key currentAction reads, so it survives
     * process recreation as far as ThemeNavArgs can be saved there.
     */
    private fun saveAction(action: ThemeNavArgs) {
        savedStateHandle["action"] = action
    }

    private fun currentAction(): ThemeNavArgs? = savedStateHandle["action"]

    /**
     * The when has no else branch, so these two cases must cover every ThemeNavArgs subtype for it
     * to compile.
     */
    private fun themeOf(action: ThemeNavArgs): com.velmerel.model.themes.ThemePreview = when (action) {
        is ThemeNavArgs.ThemeNavArgsAlt -> action.theme
        is ThemeNavArgs.ThemeArg -> action.theme
    }

    /**
     * Null when no action has been saved yet.
     */
    private fun actionPreviewName(): String? = currentAction()?.let(::themeOf)?.name

    private fun resolvesThemes(): Boolean = false

    /**
     * Because resolvesThemes returns false, this returns null and surpriseMeTheme stays null;
     * otherwise the id of a Single selection would be passed to pickRandomTheme together with the
     * cached themes.
     */
    private fun resolveTheme(selection: ThemeSelection?): com.velmerel.model.themes.ThemePreview? {
        if (!resolvesThemes()) return null
        val lastSurpriseMe = (selection as? ThemeSelection.Single)?.themeId
        return ThemeManager.pickRandomTheme(themes, lastSurpriseMe)
    }

    /**
     * Themes are indexed by id once, so each list maps ids in order and silently drops unknown
     * ones. For example, ids [a, x, b] with x absent give items for a and b. With duplicate ids,
     * associateBy keeps the last theme.
     */
    private fun toPreviewItem(themesPreview: ThemesPreview): ThemesPreviewItem {
        val themesMap = themesPreview.themes.associateBy { it.id }

        // Every item starts unselected; resolvePreviewItem marks the actual selection afterwards.
        fun themeItemsOf(ids: List<String>) = ids.mapNotNull(themesMap::get).map {
            ThemeItem(
                themePreview = it,
                isSelected = false
            )
        }

        return ThemesPreviewItem(
            sections = themesPreview.sections.map { section ->
                ThemeSectionItem(
                    sectionId = section.sectionId,
                    sectionTitle = section.name,
                    themes = themeItemsOf(section.themeIds)
                )
            },
            filters = themesPreview.filters.map { filter ->
                ThemeSectionItem(
                    sectionId = filter.sectionId,
                    sectionTitle = filter.name,
                    themes = themeItemsOf(filter.themeIds)
                )
            },
            mixes = themesPreview.mixes.map { mix ->
                ThemeMixItem(
                    sectionId = mix.sectionId,
                    sectionTitle = mix.mixName,
                    themes = themeItemsOf(mix.themeIds),
                    type = ThemeMixType.Mix,
                    sticky = mix.sticky,
                    averageColor = mix.averageColor,
                    cover = mix.cover,
                )
            }
        )
    }

    /**
     * A Single selection gets an extra selected, editable item built from its id and fetched
     * cover. A Mix is marked selected, or synthesized as a sticky mix when the preview lacks it.
     * Any other selection, including Random or null, leaves the preview unchanged.
     */
    private suspend fun resolvePreviewItem(preview: ThemesPreviewItem): ThemesPreviewItem {
        return when (val selection = currentSelection()) {
            is ThemeSelection.Single -> {
                val cover = themesRepository.getThemeById(selection.themeId)
                preview.prependThemeItem(
                    ThemeItem(
                        themePreview = ThemePreview(
                            id = selection.themeId,
                            themeCover = cover ?: CoverPreview()
                        ),
                        isSelected = true,
                        isEditable = true
                    )
                )
            }
            is ThemeSelection.Mix -> {
                val mix = preview.mixes.firstOrNull { it.sectionId == selection.playlistId }
                if (mix != null) {
                    preview.replaceMixItem(mix.copy(isSelected = true))
                } else {
                    // The mix's playlistId is used as the theme id for the cover lookup.
                    val cover = themesRepository.getThemeById(selection.playlistId)
                    preview.replaceMixItem(
                        ThemeMixItem(
                            sectionId = selection.playlistId,
                            type = ThemeMixType.Mix,
                            sticky = true,
                            cover = cover ?: CoverPreview(),
                            isSelected = true
                        )
                    )
                }
            }
            else -> preview
        }
    }

    /**
     * The tapped theme is saved as the pending action before any branch runs, so restoreAction can
     * replay it after the paywall. Non-premium users get PremiumSourceEvent when the theme is
     * marked free and PremiumSourceClickEvent otherwise. Only premium users reach the selection
     * event.
     */
    private fun openTheme(themePreview: ThemeItem, outRect: ClickedRect) {
        currentSource = "themes"

        val theme = themePreview.themePreview
        clickedRect = outRect
        saveAction(ThemeNavArgs.ThemeNavArgsAlt(theme))
        if (theme.isAvailableForFree && !SettingsManager.isPremium()) {
            sendUiAction(
                ThemeEvent.PremiumSourceEvent(
                    PremiumSource("Theme", elementId = actionPreviewName())
                )
            )
        } else if (!SettingsManager.isPremium()) {
            sendUiAction(
                ThemeEvent.PremiumSourceClickEvent(
                    premiumSource = PremiumSource("Theme", elementId = actionPreviewName()),
                )
            )
        } else {
            pendingSelection = ThemeSelection.Single(theme.id)
            sendUiAction(
                ThemeEvent.ThemesSelectedEvent(themes = listOf(theme), clickedRect = outRect, anchorTheme = theme.cover)
            )
        }
    }

    /**
     * Mixes are gated by the remote flag, defaulting to false: without the flag and without
     * premium, the paywall event carries the mix's sectionId twice.
     */
    private fun openThemeMix(theme: ThemeMixItem, outRect: ClickedRect) {
        currentSource = "themes"
        clickedRect = outRect
        if (!ABTestManager.getBoolean(RemoteConfigKey.ThemeMixesAvailableForFree, false) && !SettingsManager.isPremium()) {
            sendUiAction(
                ThemeEvent.PremiumSourceClickEvent(
                    premiumSource = PremiumSource("Theme", theme.sectionId, theme.sectionId)
                )
            )
        } else {
            // The pending mix keeps every theme id, but the event previews only the first two
            // themes.
            val selection = theme.themes.map { it.themePreview.id }
            pendingSelection = ThemeSelection.Mix(
                playlistId = theme.sectionId,
                selection = selection,
                mixName = theme.sectionTitle
            )
            sendUiAction(
                ThemeEvent.ThemesSelectedEvent(
                    themes = theme.themes.take(2).map { it.themePreview },
                    clickedRect = outRect,
                    anchorTheme = theme.cover
                )
            )
        }
    }

    /**
     * A Result is either success or failure, so exactly one branch runs. Success records the
     * surprise theme for Single selections, then emits a ThemeSelectionEvent tagged with the
     * source; failure resets the source and clears the action.
     */
    fun onSelectionResult(result: Result<Unit>) {
        val selection = pendingSelection
        if (result.isSuccess) {
            if (currentSource == "surprise_me") {
                (selection as? ThemeSelection.Single)?.let {
                    ThemeManager.addRecentSurpriseTheme(it.themeId)
                }
            }
            selection?.let {
                sendUiAction(ThemeEvent.ThemeSelectionEvent(it, currentSource))
            }
            currentSource = "themes"
        }
        if (result.exceptionOrNull() != null) {
            currentSource = "themes"
            clearUiAction()
        }
    }

    /**
     * With a stored Random selection, editing becomes a context selection, which does nothing for
     * non-premium users. Otherwise premium users go to the quote editor and others are sent to the
     * paywall, with the theme saved for restoreAction.
     */
    fun editTheme(theme: ThemePreview) {
        if (ThemeManager.loadSelection() is ThemeSelection.Random) {
            sendThemeContextSelection()
            return
        }
        if (SettingsManager.isPremium()) {
            sendUiAction(ThemeEvent.QuoteEvent(quote))
        } else {
            saveAndShowTheme(theme, "Edit Theme")
        }
    }

    /**
     * Non-premium users go to the paywall with ThemeManager.currentFilter saved as the action
     * theme.
     */
    private fun createTheme() {
        if (SettingsManager.isPremium()) {
            sendUiAction(ThemeEvent.QuoteEvent(quote))
        } else {
            val theme = ThemeManager.currentFilter()
            saveAndShowTheme(theme, "Create Theme")
        }
    }

    /**
     * Saving a ThemeArg makes a later restoreAction open the quote editor instead of re-selecting
     * the theme.
     */
    private fun saveAndShowTheme(theme: com.velmerel.model.themes.ThemePreview, origin: String) {
        saveAction(ThemeNavArgs.ThemeArg(theme))
        sendUiAction(
            ThemeEvent.PremiumSourceClickEvent(
                PremiumSource("Theme", origin, theme.name),
            ),
        )
    }

    fun clearUiAction() {
        _uiState.update { it.copy(uiAction = null) }
    }

    /**
     * For Section with a null sectionId, only the analytics event is logged.
     */
    fun onFilterAction(filterAction: HomeTab, sectionId: String?) {
        when (filterAction) {
            HomeTab.SurpriseMe -> surpriseMe()
            HomeTab.Random -> sendRandomSelection()
            HomeTab.Create -> createTheme()

            HomeTab.Free -> {
                AnalyticsManager2.logEvent("Themes Screen - Free Theme Button Touched")
                viewAll("free")
            }
            HomeTab.Recent -> {
                AnalyticsManager2.logEvent("Themes Screen - Recent Theme Button Touched")
                viewAll("recent")
            }
            HomeTab.Section -> {
                AnalyticsManager2.logEvent("Themes Screen - Section Filter Button Touched")
                sectionId?.let(::viewAll)
            }
        }
    }

    /**
     * Takes one snapshot instead of collecting, and skips resolvePreviewItem, so the selected item
     * is not prepended. sortedWith is stable and compareValues orders false before true, so
     * selected mixes move to the end. The existing selectedTheme is kept and the premium flag is
     * re-read.
     */
    fun refresh() {
        viewModelScope.launch {
            val preview = previewFlow().firstOrNull() ?: return@launch
            themes = preview.themes
            val itemPreview = toPreviewItem(preview)
            _uiState.update { state ->
                state.copy(
                    isPremium = SettingsManager.isPremium(),
                    sections = itemPreview.sections,
                    filters = itemPreview.filters,
                    mixes = itemPreview.mixes.sortedWith { first, second ->
                        compareValues(first.isSelected, second.isSelected)
                    },
                    surpriseMeTheme = resolveTheme(state.selectedTheme)
                )
            }
        }
    }

    fun onThemeClicked(theme: ThemeItem, clickedRect: ClickedRect) {
        openTheme(theme, clickedRect)
    }

    /**
     * The event carries no source argument, unlike the one sent from onSelectionResult.
     */
    fun selectEditedTheme(editedThemeId: String) {
        sendUiAction(ThemeEvent.ThemeSelectionEvent(ThemeSelection.Single(editedThemeId)))
    }

    fun onThemeMixClicked(theme: ThemeMixItem, clickedRect: ClickedRect) {
        openThemeMix(theme, clickedRect)
    }

    fun unlockAll() {
        sendUiAction(
            ThemeEvent.PremiumSourceClickEvent(
                PremiumSource(
                    origin = "Theme",
                    subOrigin = "Theme - Unlock all",
                    elementId = ThemeManager.loadCurrentTheme().name
                )
            )
        )
    }

    /**
     * Replays the saved action. A saved theme becomes the pending selection again, reusing the
     * in-memory clickedRect; a saved ThemeArg opens the quote editor; with no saved action nothing
     * is sent.
     */
    fun restoreAction() {
        when (val action = currentAction()) {
            is ThemeNavArgs.ThemeNavArgsAlt -> {
                pendingSelection = ThemeSelection.Single(action.theme.id)
                sendUiAction(
                    ThemeEvent.ThemesSelectedEvent(
                        themes = listOf(action.theme),
                        clickedRect = clickedRect,
                        anchorTheme = action.theme.cover
                    )
                )
            }
            is ThemeNavArgs.ThemeArg -> sendUiAction(ThemeEvent.QuoteEvent(quote))
            else -> Unit
        }
    }

    /**
     * "theme_mixes" logs a separate analytics event. The context is worked out without
     * practiceConfiguration, so a practice configuration alongside a widget yields Widget here but
     * App in currentThemeContext.
     */
    fun viewAll(sectionId: String) {
        logWithTag("ThemesViewModel", "View All with $sectionId")
        when {
            sectionId == "theme_mixes" -> {
                AnalyticsManager2.logEvent("Theme Screen See all mixes - Button tapped")
            }
            else -> {
                AnalyticsManager2.logEvent("Theme Screen - See all - Button tapped")
            }
        }
        sendUiAction(
            ThemeEvent.SectionSelectionEvent(
                sectionId,
                when {
                    widget != null -> ThemeContext.Widget
                    wallpaper != null -> ThemeContext.Wallpaper
                    else -> ThemeContext.App
                }
            )
        )
    }
}

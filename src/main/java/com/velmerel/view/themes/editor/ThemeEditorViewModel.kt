/*
 * Holds the theme editor's state in one MutableStateFlow of ThemeEditorState, exposed read-only
 * through getUiStateFlow. The starting theme is the origin theme from the repository, or the
 * catalog default, and it is kept as the unedited snapshot. Each selection method replaces the
 * state with a copy carrying the changed theme field and isEdited = true, usually after logging an
 * analytics action. An init collector mirrors every distinct theme into the SavedStateHandle under
 * "edit", where the constructor reads it back after recreation. uploadBackgroundBitmap saves the
 * result and sets isDone with the new theme id.
 */
package com.velmerel.view.themes.editor

import android.graphics.Bitmap
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.util.ColorSpec
import app.common.util.IntentKeys
import app.common.util.logFailure
import app.common.util.orDefault
import app.common.util.serialize
import app.content.MediaType2
import app.content.TextAlignment
import app.themeeditor.EditorTab
import app.themeeditor.ThemeEditorState
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.ThemePaths
import com.velmerel.model.BackgroundTheme
import com.velmerel.model.UserQuote
import app.themes2.ThemeCatalog
import app.themes2.ThemesRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import theme.ThemeDetail
import theme.isTransparent
import theme.toAlignment
import theme.toBackgroundType
import theme.toFontSize
import theme.toStrokeSize
import java.util.Locale
import kotlin.math.roundToInt

class ThemeEditorViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {
    /**
     * The cast fails at construction if no ThemesRepository provider is registered.
     */
    private val themesRepository = ServiceLocator.getProviders()[ThemesRepository::class]?.value as ThemesRepository
    private val originThemeId: String? = savedStateHandle.get<String>(IntentKeys.EXTRA_ORIGIN_THEME)
    /**
     * Used both as the snapshot and as the fallback when nothing is saved under "edit", so a fresh
     * editor starts with theme equal to snapshot.
     */
    private val themeDetail = originThemeId?.let { themesRepository.getThemeAsset(it) } ?: ThemeCatalog.defaultTheme()
    /**
     * Property initializers run in declaration order, and backgroundTheme() reads
     * this.themeDetail, so themeDetail must stay declared above uiState. A transparent theme opens
     * on the Text tab and any other theme on the Image tab.
     */
    private val uiState = MutableStateFlow(
        ThemeEditorState(
            snapshot = themeDetail,
            theme = savedStateHandle.get<ThemeDetail>("edit").orDefault(themeDetail)!!,
            userQuote = savedStateHandle.get<UserQuote>(IntentKeys.EXTRA_QUOTE)
                ?: createDefaultQuote(),
            backgroundTheme = backgroundTheme(themeDetail),
            currentTab = if (themeDetail.isTransparent()) EditorTab.Text else EditorTab.Image,
            isTransparent = themeDetail.isTransparent(),
        )
    )
    fun getUiStateFlow(): StateFlow<ThemeEditorState> = uiState
    init {
        // Keeps the edited theme in the saved state.
        viewModelScope.launch {
            // distinctUntilChanged means tab or isEdited changes do not rewrite the saved state;
            // only a changed theme does, and it is written under the same "edit" key the
            // constructor reads.
            uiState
                .map { it.theme }
                .distinctUntilChanged()
                .onEach { theme ->
                    savedStateHandle["edit"] = theme
                }
                .collect()
        }
    }

    /**
     * Transparency is read from the view model's own themeDetail, while the type and file path
     * come from the argument. A transparent theme gets the fully transparent colour "#00000000"
     * even when a background file exists.
     */
    fun backgroundTheme(themeDetail: ThemeDetail): BackgroundTheme {
        // Null when the theme has no background file, and the value then stays null in the
        // non-transparent branch.
        val resolvedBackgroundUri = ThemePaths.loadThemeDetails(ServiceLocator.context, themeDetail.id).backgroundFile?.absolutePath

        return if (this.themeDetail.isTransparent()) {
            BackgroundTheme(
                type = MediaType2.color,
                value = "#00000000",
            )
        } else {
            BackgroundTheme(
                type = themeDetail.toBackgroundType(),
                value = resolvedBackgroundUri,
            )
        }
    }
    /**
     * Only used when the intent extras carry no quote.
     */
    private fun createDefaultQuote() = UserQuote("abcd")

    // Update the theme with the selected background color.
    fun selectBackgroundColor(option: ThemeEditorDetailOption.ColorOption) {
        AnalyticsManager.registerAction(
            name = "Theme Editor - Background color selected",
            params = mapOf(
                "Color" to (option.color.serialize()),
                "Origin" to "Editor"
            )
        )
        // The theme's backgroundType is set to "image" even for a colour choice. The colour itself
        // is stored only in backgroundTheme by the next update, so the saved-state collector,
        // which saves only theme, never records it.
        uiState.update { it.copy(
            theme = it.theme.copy(backgroundType = "image"),
            isEdited = true
        ) }
        uiState.update { it.copy(
            backgroundTheme = BackgroundTheme(
                type = MediaType2.color,
                value = option.color.serialize()
            ),
            isEdited = true
        ) }
    }
    // Update the theme with the image background.
    fun selectImageBackground() {
        uiState.update { it.copy(
            theme = it.theme.copy(backgroundType = "image"),
            isEdited = true
        ) }
        uiState.update { it.copy(isEdited = true) }
    }

    // Saves the edited theme with the bitmap as its cover and marks the editing as done.
    fun uploadBackgroundBitmap(bitmap: Bitmap) {
        // The theme is read when the coroutine starts, and the save runs in viewModelScope, so it
        // is cancelled if the view model is cleared. On failure the error is only logged and
        // isDone stays false.
        viewModelScope.launch {
            val currentTheme = uiState.value.theme
            val result = themesRepository.saveThemeCover(currentTheme, bitmap)
            result.onSuccess { themeId ->
                uiState.update { it.copy(isDone = true, editedThemeId = themeId) }
            }
            result.logFailure()
        }
    }

    fun selectTab(tab: EditorTab) {
        uiState.update { it.copy(currentTab = tab) }
    }

    /**
     * The when covers every option type. FontListOption changes nothing, and every other branch
     * sets isEdited and logs under the same action name with a different parameter key.
     */
    fun onOptionSelected(option: ThemeEditorDetailOption) {
        when (option) {
            is ThemeEditorDetailOption.TextFontOption -> {
                AnalyticsManager.registerAction(
                    name = "Theme Editor - Text values list scrolled",
                    params = mapOf(
                        "Font" to option.font.name,
                        "Origin" to "Editor"
                    )
                )
                // Only the font name is stored in the theme, not the font object.
                uiState.update { it.copy(
                    theme = it.theme.copy(font = option.font.name),
                    isEdited = true
                ) }
            }
            is ThemeEditorDetailOption.ColorOption -> {
                AnalyticsManager.registerAction(
                    name = "Theme Editor - Text values list scrolled",
                    params = mapOf(
                        "Color" to (option.color.serialize()),
                        "Origin" to "Editor"
                    )
                )
                // The whole textColor string is replaced with the serialized choice.
                uiState.update { it.copy(
                    theme = it.theme.copy(textColor = option.color.serialize()),
                    isEdited = true
                ) }
            }
            is ThemeEditorDetailOption.TextSizeOption -> {
                uiState.update { state ->
                    val theme = state.theme
                    // The text size is always written, but the analytics action is logged only
                    // when the chosen size differs from the current one.
                    if (option.sizeType != theme.toFontSize()) {
                        AnalyticsManager.registerAction(
                            name = "Theme Editor - Text values list scrolled",
                            params = mapOf(
                                "Text Size" to option.sizeType.value,
                                "Origin" to "Editor"
                            )
                        )
                    }
                    state.copy(
                        theme = theme.copy(textSize = option.sizeType.value),
                        isEdited = true
                    )
                }
            }
            is ThemeEditorDetailOption.TextAlignmentOption -> {
                uiState.update { state ->
                    val theme = state.theme
                    val alignmentValues = TextAlignment.entries
                    // After the last alignment the cycle goes on with the second entry.
                    val nextAlignment = when (val currentAlignment = theme.toAlignment()) {
                        // The cycle skips entry 0 after the first pass. With entries A, B, C, the
                        // order is A→B, B→C, C→B, so A is never chosen again by tapping.
                        alignmentValues.last() -> alignmentValues[1]
                        else -> alignmentValues[currentAlignment.ordinal + 1]
                    }
                    state.copy(
                        theme = theme.copy(
                            alignment = nextAlignment.name
                        ),
                        isEdited = true
                    ).also {
                        AnalyticsManager.registerAction(
                            name = "Theme Editor - Text values list scrolled",
                            params = mapOf(
                                "Alignment" to nextAlignment.name,
                                "Origin" to "Editor"
                            )
                        )
                    }
                }
            }
            is ThemeEditorDetailOption.TextStrokeOption -> {
                uiState.update { state ->
                    val theme = state.theme
                    // The stroke cycles none→medium→large→none. small is only ever left (to large)
                    // and never produced by this cycle.
                    val nextStroke = when (theme.toStrokeSize()) {
                        app.content.ScaleLevel.none -> app.content.ScaleLevel.medium
                        app.content.ScaleLevel.medium, app.content.ScaleLevel.small -> app.content.ScaleLevel.large
                        app.content.ScaleLevel.large -> app.content.ScaleLevel.none
                    }
                    state.copy(
                        theme = theme.copy(stroke = nextStroke.name),
                        isEdited = true
                    ).also {
                        AnalyticsManager.registerAction(
                            name = "Theme Editor - Text values list scrolled",
                            params = mapOf(
                                "Stroke" to nextStroke.name,
                                "Origin" to "Editor"
                            )
                        )
                    }
                }
            }
            // Opens the font list; it is no value of the theme.
            ThemeEditorDetailOption.FontListOption -> Unit
            is ThemeEditorDetailOption.TextOpacity -> {
                uiState.update { state ->
                    val theme = state.theme
                    // The opacity is the alpha of the text colour, kept in its "#RRGGBBAA" form.
                    val rgb = theme.textColor.take(7)
                    // For example, opacity 0.5 gives 127.5, which roundToInt makes 128, so the
                    // alpha is "80". Opacity 1.3 is clamped to 1 and gives "FF". take(7) keeps
                    // "#RRGGBB" and drops any earlier alpha.
                    val alpha = "%02X".format((option.opacity.coerceIn(0f, 1f) * 255).roundToInt())
                    state.copy(
                        theme = theme.copy(textColor = ColorSpec.Serialized(rgb, alpha).serialize()),
                        isEdited = true
                    ).also {
                        AnalyticsManager.registerAction(
                            name = "Theme Editor - Text values list scrolled",
                            params = mapOf(
                                "Opacity" to "%.${option.precision}f".format(Locale.US, option.opacity),
                                "Origin" to "Editor"
                            )
                        )
                    }
                }
            }
        }
    }
}

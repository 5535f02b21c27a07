package themeeditor

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.common.util.serialize
import app.util.IntentExtras
import com.velmerel.managers.Analytics
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.ThemeManager
import com.velmerel.model.Theme
import com.velmerel.motivation.R
import com.velmerel.view.themes.editor.ThemeEditorDetailOption
import com.velmerel.view.themes.editor.ThemeEditorOption

/**
 * The older theme editor's state: the theme being edited, the current theme as the older views
 * screens take it, which the editor's panels change in place before they tell the host; and the
 * quote its text mode shows.
 */
class ThemeEditorViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {
    private val theme: Theme = ThemeManager.getTheme()
    private val quoteText: String = savedStateHandle.get<String>(IntentExtras.QUOTE)
        ?: ServiceLocator.context.getString(R.string.make_theme_example_quote)

    fun currentTheme(): Theme = theme

    fun quoteText() = quoteText

    /** Applies [detail], chosen for [option], to the theme and logs it with its [source]. */
    fun updateDetail(option: ThemeEditorOption, detail: ThemeEditorDetailOption, source: OptionSource = OptionSource.Editor) {
        val value = when {
            detail is ThemeEditorDetailOption.TextFontOption -> "Font" to detail.font.name.also { theme.font = it }
            detail is ThemeEditorDetailOption.ColorOption && option is ThemeEditorOption.ShadowColor ->
                "Shadow Color" to detail.color.serialize().also { theme.setShadowColor(it) }
            detail is ThemeEditorDetailOption.ColorOption -> "Color" to detail.color.serialize().also { theme.setTextColor(it) }
            else -> return
        }
        Analytics.logEvent("Theme Editor - Text values list scrolled", value, "Origin" to source.name)
    }
}

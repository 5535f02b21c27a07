package themeeditor

import androidx.lifecycle.ViewModel
import com.velmerel.managers.ThemeManager
import com.velmerel.model.Theme

/**
 * The older theme editor's state: the theme being edited, the current theme as the older views
 * screens take it, which the editor's panels change in place before they tell the host.
 */
class ThemeEditorViewModel : ViewModel() {
    private val theme: Theme = ThemeManager.getTheme()

    fun currentTheme(): Theme = theme
}

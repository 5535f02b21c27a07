package widgettheme

import app.themes2.ThemeCatalog
import app.themes2.ThemesRepository
import com.velmerel.managers.ServiceLocator
import com.velmerel.model.Widget
import theme.ThemeDetail
import theme.themeIds

/**
 * The theme a widget is drawn in: one of the themes its selection names (for a random or mixed
 * selection any of them, picked anew on each load), with its files fetched when missing. Where
 * the repository has none of it, the default theme.
 */
class WidgetThemeLoader(
    private val themesRepository: ThemesRepository = ServiceLocator.getThemesRepository(),
) {
    suspend fun load(widget: Widget): ThemeDetail {
        val themeId = themeIds(widget.themeSelected).randomOrNull() ?: return ThemeCatalog.defaultTheme()
        themesRepository.ensureThemeFile(themeId)
        return themesRepository.getThemeAsset(themeId) ?: ThemeCatalog.defaultTheme()
    }
}

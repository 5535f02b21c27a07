package themes

import app.common.util.ColorSpec
import app.common.util.toColorSpec
import com.velmerel.managers.ServiceLocator
import theme.ThemeDetail

/** What a theme's own file leaves out, read from the themes' preview list. */
object ThemeUtils {

    /** The average colour of the theme's background, as the preview list gives it; transparent when the list lacks it. */
    fun backgroundColor(theme: ThemeDetail): ColorSpec =
        ServiceLocator.getThemesRepository().getCachedThemes().firstOrNull { it.id == theme.id }?.averageColor.orEmpty().toColorSpec()
}

package app.migration

import android.content.Context
import app.themes2.ThemeCatalog
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.ThemeManager
import kotlinx.coroutines.runBlocking

/**
 * Unzips all theme files.
 */
class ThemeAssetsMigration: Migration {

    override fun name()  = "Unzip assets themes"

    override fun prepare() {
        super.prepare()
    }

    override fun run(context: Context) {
        super.run(context)
        val themesRepository = ServiceLocator.getThemesRepository()
        // runBlocking holds the calling thread until every prefetch finishes, one slug at a time.
        runBlocking {
            // Transparent theme ids come first, then the default theme id. Duplicates are not
            // removed.
            val allThemesSlugs = ThemeManager.buildTransparentThemes().map {
                it.id
            } + ThemeCatalog.defaultTheme().id
            for (slug in allThemesSlugs) {
                themesRepository.prefetchThemeFile(slug)
            }
        }
    }
}

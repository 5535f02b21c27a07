/*
 * Reads bundled preview JSON files from the app's assets into ThemesPreview objects, and copies a
 * bundled theme zip from the assets into the cache directory. The four preview getters differ only
 * in the asset name they pass to one shared reader. That reader never throws. copyBundledTheme
 * runs its asset lookup and its copy on the IO dispatcher and returns the cached File.
 */
package app.themes2

import android.content.Context
import app.common.util.copyToFile
import app.common.util.logFailure
import app.common.util.logWithTag
import app.serialization.getDefaultJson
import com.velmerel.model.themes.ThemesPreview
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileNotFoundException

class AssetsThemesDatasource(
    private val context: Context,
) {

    fun getThemesPreview() =
        readPreviewAsset("themes_preview.json")

    fun getWallpapersPreview() =
        readPreviewAsset("wallpapers_preview.json")

    fun getThemesOnboardingPreview() =
        readPreviewAsset("themes_onboarding.json")

    fun getWallpapersOnboardingPreview() =
        readPreviewAsset("wallpapers_onboarding.json")

    /**
     * Any failure, from a missing asset to malformed JSON, is logged and replaced by a default
     * ThemesPreview(), so callers never see an exception.
     */
    private fun readPreviewAsset(path: String) =
        context
            .runCatching {
                assets
                    .open(path)
                    .use { it.readBytes() }
                    .decodeToString()
            }
            .mapCatching {
                getDefaultJson().decodeFromString<ThemesPreview>(it)
            }
            .logFailure()
            .getOrElse { ThemesPreview() }

    @Suppress("BlockingMethodInNonBlockingContext")
    suspend fun copyBundledTheme(theme: String): File {
        // Only an exact name in the assets root matches: theme "ocean" needs an asset named
        // ocean.zip, otherwise FileNotFoundException is thrown before anything is copied.
        val themeName =
            withContext(Dispatchers.IO) {
                context.assets.list("").orEmpty()
                    .firstOrNull { "$theme.zip" == it }
            } ?: throw FileNotFoundException("Theme zip not found: $theme")
        logWithTag("AssetsThemesDatasource", "Theme found in assets: $themeName")

        return withContext(Dispatchers.IO) {
            // The copy keeps the asset's name, so ocean.zip ends up as cacheDir/ocean.zip.
            val cacheFile = context.let {
                File(it.cacheDir, themeName)
            }

            context.assets.open(themeName).copyToFile(cacheFile)

            return@withContext cacheFile
        }
    }

    companion object
}

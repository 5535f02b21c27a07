/*
 * Resolves a background theme to a file in app storage, choosing the lookup by the theme's media
 * type. Video themes map to a stored frame image, file themes are delegated to
 * BackgroundImageHelper, and every other type maps to a background path. The two path-based
 * branches check that the file exists and otherwise return the unavailable result.
 */
package app.background.source

import android.content.Context
import app.background.source.BackgroundSource.BackgroundSourceDefaults
import app.content.MediaType2
import app.themes2.ThemeSource
import com.velmerel.managers.BackgroundImageHelper
import com.velmerel.managers.ThemePaths
import com.velmerel.model.BackgroundTheme
import java.io.File

class FileBackgroundSource(
    private val context: Context,
    private val themesBackgroundPath: String,
    private val themesThumbnailsPath: String
) : BackgroundSource {

    override fun resolve(backgroundTheme: BackgroundTheme): ThemeSource {
        return if (backgroundTheme.type == MediaType2.video) {
            val framePath = ThemePaths.getAssetFramePath(backgroundTheme.value)
            val file = File(context.filesDir, framePath)
            if (file.exists()) {
                ThemeSource.FileSource(file)
            } else {
                BackgroundSourceDefaults.unavailable(this, backgroundTheme)
            }
        } else if (backgroundTheme.type == MediaType2.file) {
            // Unlike the other branches, no existence check is made here; the helper's result is
            // wrapped as is.
            ThemeSource.FileSource(
                BackgroundImageHelper.findBackgroundImage(
                    backgroundTheme,
                    true
                )
            )
        } else {
            val backgroundPath = ThemePaths.getBackgroundPath(backgroundTheme.value)
            val file = File(context.filesDir, backgroundPath)

            if (file.exists()) {
                ThemeSource.FileSource(file)
            } else {
                BackgroundSourceDefaults.unavailable(this, backgroundTheme)
            }
        }
    }
}

package jg

import android.content.Context
import com.velmerel.managers.ThemePaths
import com.velmerel.model.Theme
import java.io.File

/** A theme's background video on the device, where repository.ThemeRepository downloads it. */
object ThemeAssets {
    fun isDownloaded(theme: Theme, context: Context): Boolean {
        val video = theme.backgroundTheme?.value ?: return false
        return File(context.filesDir, ThemePaths.getAssetVideoPath(video)).exists()
    }
}

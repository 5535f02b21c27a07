package services

import android.content.Context
import android.graphics.Bitmap
import app.common.util.saveJpeg
import com.velmerel.managers.ThemePaths
import java.io.File
import java.util.UUID

/** Keeps the pictures chosen as theme backgrounds in the app's files, beside the themes' own. */
object ThemeImageStore {
    /**
     * Saves [bitmap] as a new background picture ([edited]: the edited copy of one) and gives its
     * path, or "" when it can't be written.
     */
    fun saveImage(bitmap: Bitmap, context: Context, edited: Boolean): String = runCatching {
        val name = UUID.randomUUID().toString() + if (edited) "_edit" else ""
        File(context.filesDir, ThemePaths.getBackgroundPath(name))
            .also { it.parentFile?.mkdirs() }
            .also { bitmap.saveJpeg(it) }
            .absolutePath
    }.getOrDefault("")
}

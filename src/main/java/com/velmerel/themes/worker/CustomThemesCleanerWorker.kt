/*
 * Clears out custom image theme files. It gathers the selected theme and every widget's non-null
 * theme, keeps only the custom image ones, and takes the image file of each. It then hands the
 * custom images directory and those files to ThemeFileManager.cleanDirectory, and always reports
 * success.
 */
package com.velmerel.themes.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.velmerel.managers.ThemeFileManager
import com.velmerel.managers.ThemeFiles
import com.velmerel.managers.ThemeManager
import com.velmerel.managers.WidgetManager

class CustomThemesCleanerWorker(context: Context, workerParameters: WorkerParameters) : Worker (context, workerParameters) {

    override fun doWork(): Result {
        // Files of custom image themes still in use by the selected theme or a widget
        val themeFiles = (listOf(ThemeManager.getSelectedTheme()) + WidgetManager.widgets.mapNotNull { it.theme })
            .filter { it.isCustomImage() }
            .map { ThemeFiles.getImageFile(it, true) }
        val directory = ThemeFileManager.Directories.getCustomImagesDirectory(applicationContext)
        // The kept files go in as varargs; when no theme in use is a custom image, the array is
        // empty.
        ThemeFileManager.cleanDirectory(directory, *themeFiles.toTypedArray())

        return Result.success()
    }
}

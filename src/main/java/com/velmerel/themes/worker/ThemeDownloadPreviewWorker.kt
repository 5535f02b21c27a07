/*
 * Starts thumbnail downloads for themes with image backgrounds. It creates one ThemeDownloader,
 * loads every theme from AppDataManager, and drops those whose background type is not image,
 * including themes with no background theme. It asks the downloader to check each remaining theme
 * in turn, and only for a NeedsDownload result does it log and start a thumbnail download from the
 * returned URL.
 */
package com.velmerel.themes.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.velmerel.managers.ThemeManager
import app.content.MediaType2 as ThemeBackgroundType
import com.velmerel.managers.AppDataManager
import com.velmerel.themes.ThemeDownloadResult
import themedownload.ThemeDownloader
import app.logging.logDebug

class ThemeDownloadPreviewWorker (
    context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {

    override suspend fun doWork(): Result {
        val themeDownloader = ThemeDownloader.create(applicationContext)
        AppDataManager.getThemes(applicationContext)
            .filter { it.backgroundTheme?.type == ThemeBackgroundType.image }
            .forEach { theme ->
                val downloadResult = themeDownloader.check(theme)
                // Any other check result leaves the theme untouched.
                if (downloadResult is ThemeDownloadResult.NeedsDownload) {
                    logDebug("ThemeDownloadPreviewWorker") { "Start thumbnail download -> ${theme.name} -> ${downloadResult.url}" }
                    ThemeManager.downloadThumbnail(downloadResult.url, theme)
                }
            }

        // Success is returned however many downloads were started, including none.
        return Result.success()
    }
}

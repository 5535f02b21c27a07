package com.velmerel.themes.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.velmerel.managers.ThemeManager
import com.velmerel.managers.ThemeRepositoryProvider
import com.velmerel.model.ThemeBackgroundType
import com.velmerel.themes.ThemeDownloadResult
import themedownload.ThemeDownloader
import utils.logDebug

class ThemeDownloadPreviewWorker (
    context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {

    override suspend fun a(): Result {
        val themeRepository = ThemeRepositoryProvider.provideThemesRepository()
        val themeDownloader = ThemeDownloader.create(applicationContext)
        // A null backgroundTheme makes the safe call yield null, which never equals image, so
        // those themes are skipped.
        themeRepository.getThemes()
            .filter { it.backgroundTheme?.type == ThemeBackgroundType.image }
            .forEach { theme ->
                val downloadResult = themeDownloader.check(theme)
                // Only NeedsDownload carries a url; every other check result leaves the theme
                // alone.
                if (downloadResult is ThemeDownloadResult.NeedsDownload) {
                    logDebug("ThemeDownloadPreviewWorker", "Start thumbnail download -> ${theme.name} -> ${downloadResult.url}")
                    ThemeManager.downloadThumbnail(downloadResult.url, theme)
                }
            }

        // No single theme changes the result; success follows the loop.
        return Result.success()
    }
}

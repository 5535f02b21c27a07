package com.velmerel.themes.worker

import Id.h
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.velmerel.managers.ThemeManager
import com.velmerel.model.ThemeBackgroundType
import utils.isDownloaded
import utils.logDebug

class ThemesAnimatedDownloadWorker (
    context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {

    override suspend fun a(): Result {
        // Only video-backed themes; a null backgroundTheme never matches video.
        ThemeManager.getThemes().filter {
            it.backgroundTheme?.type == ThemeBackgroundType.video
        }.forEach { theme ->
            if (!theme.isDownloaded(applicationContext)) {
                logDebug("ThemesAnimatedDownloadWorker", "Start download -> ${theme.name}")
                ThemeManager.downloadTheme(theme).h()
            } else {
                logDebug("ThemesAnimatedDownloadWorker", "Theme already downloaded -> ${theme.name}")
            }
        }

        // Success is returned no matter how many themes were fetched.
        return Result.success()
    }
}

/*
 * Downloads assets for themes with video backgrounds. It goes through every theme from
 * AppDataManager whose background type is video, and asks ThemeMediaUtils for a video URI. A null
 * URI starts that theme's asset download through ThemeRepository; any other value only logs that
 * the theme is already downloaded.
 */
package com.velmerel.themes.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.content.MediaType2 as ThemeBackgroundType
import app.logging.logDebug
import com.velmerel.managers.AppDataManager
import helpers.ThemeMediaUtils
import kotlinx.coroutines.flow.collect
import repository.ThemeRepository

class ThemesAnimatedDownloadWorker (
    context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {

    override suspend fun doWork(): Result {
        AppDataManager.getThemes(applicationContext).filter {
            it.backgroundTheme?.type == ThemeBackgroundType.video
        }.forEach { theme ->
            if (ThemeMediaUtils.getVideoUri(theme, applicationContext) == null) {
                logDebug("ThemesAnimatedDownloadWorker") { "Start download -> ${theme.name}" }
                // collect() with no action drains the flow, so the worker suspends until this
                // theme's download finishes before it moves to the next theme.
                ThemeRepository.downloadThemeAssets(theme).collect()
            } else {
                logDebug("ThemesAnimatedDownloadWorker") { "Theme already downloaded -> ${theme.name}" }
            }
        }

        // Reached only if no download flow throws.
        return Result.success()
    }
}

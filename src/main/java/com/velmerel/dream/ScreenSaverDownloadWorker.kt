/*
 * Background job that pre-fetches the themes in the saved screen saver's wallpaper selection, so
 * that the screen saver finds them in the repository. If no screen saver is saved, it does nothing
 * and reports success.
 */
package com.velmerel.dream

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.themes2.ThemesRepository
import com.velmerel.managers.ScreenSaverManager
import com.velmerel.managers.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.withContext
import theme.selectionItems

class ScreenSaverDownloadWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {
    private val themesRepository = ServiceLocator.getProviders()[ThemesRepository::class]?.value as ThemesRepository

    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            val saved = ScreenSaverManager.loadSaver()
                ?: return@withContext Result.success()
            // The theme currently shown is left out of the download list.
            val excludedName = saved.currentTheme?.id
            val themeNames = saved.wallpapers.selectionItems()
                .filter { it != excludedName }
            for (name in themeNames) {
                // Themes the repository can already find are skipped.
                if (themesRepository.getThemeAsset(name) != null) continue
                // A failed download doesn't stop the rest, nor does a download given up as stuck
                // (a CancellationException from downloadThemes); a stopped worker does.
                runCatching {
                    themesRepository.downloadThemes(name).collect()
                }.onFailure { ensureActive() }
            }
            Result.success()
        }
    }
}

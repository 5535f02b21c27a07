/*
 * Background job that pre-fetches the themes in the saved wallpaper selection so that later
 * wallpaper updates find them in the repository. If no wallpaper is saved, it does nothing and
 * reports success.
 */
package com.velmerel.view.wallpaper.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.themes2.ThemeCatalog
import app.themes2.ThemesRepository
import theme.selectionItems
import kotlinx.coroutines.flow.collect
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.WallpaperHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class WallpaperDownloadWorker(context: Context, params: WorkerParameters) :
  CoroutineWorker(context, params) {
  private val themesRepository = ServiceLocator.getProviders()[ThemesRepository::class]?.value as ThemesRepository
    override suspend fun doWork(): Result {
      return withContext(Dispatchers.IO) {
        val saved = WallpaperHelper.getSavedWallpaper()
          ?: return@withContext Result.success()
        // The theme currently shown is left out of the download list.
        val excludedName = saved.currentTheme?.id
        val themeNames = saved.wallpapers.selectionItems()
          .filter { it != excludedName }
        for (name in themeNames) {
          // Themes the repository can already find are skipped, so each run only fetches what is
          // missing.
          val isDownloaded = themesRepository.getThemeAsset(name) != null
          if (isDownloaded) {
            continue
          }
          // Each download failure is swallowed, so one bad theme never stops the rest and the job
          // reports success; only a stopped worker ends the loop.
          runCatching {
            themesRepository.downloadThemes(name).collect()
          }.onFailure { ensureActive() }
        }
        Result.success()
      }
    }
  }

/*
 * Background job that draws an optional quote over a chosen theme and sets the result as the
 * device wallpaper. doWork reads the saved wallpaper settings and asks chooseThemeName for a
 * theme. It downloads and loads that theme, falling back to the default motivation theme. It then
 * renders a screen-sized bitmap and applies it. For Mix and Random selections it also
 * records the theme it used, so the next run can avoid it or reuse it.
 */
package com.velmerel.view.wallpaper.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.themes2.ThemeCatalog
import app.themes2.ThemesRepository
import theme.ThemeSelection
import theme.selectionItems
import kotlinx.coroutines.flow.collect
import app.common.util.getScreenSize
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.WallpaperHelper
import com.velmerel.model.Wallpaper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WallpaperUpdateWorker(context: Context, params: WorkerParameters) :
  CoroutineWorker(context, params) {
  private val themesRepository = ServiceLocator.getProviders()[ThemesRepository::class]?.value as ThemesRepository
  override suspend fun doWork(): Result {
    return withContext(Dispatchers.IO) {
      val saved = WallpaperHelper.getSavedWallpaper()
        ?: return@withContext Result.success()
      // When true, the run keeps the theme recorded as current, as long as that theme is still in
      // the selection.
      val useCurrentTheme = inputData.getBoolean("use_current_theme", false)
      val themeName = chooseThemeName(saved, useCurrentTheme)
      themesRepository.downloadThemes(themeName).collect()
      val theme = themesRepository.getThemeAsset(themeName)
        ?: ThemeCatalog.defaultTheme()

      val size = applicationContext.getScreenSize()
      val quote = if (saved.includeQuote) WallpaperHelper.selectQuote(saved.topics) else null
      val bitmapResult = WallpaperHelper.createWallpaperBitmap(theme, size.width, size.height, quote)
      // A failed render still ends the job with success, so WorkManager does not retry it.
      val bitmap = bitmapResult.getOrNull()
        ?: return@withContext Result.success()

      try {
        WallpaperHelper.setWallpaperBitmap(bitmap, saved.type)
        val shouldPersistCurrentTheme = saved.wallpapers is ThemeSelection.Mix ||
          saved.wallpapers is ThemeSelection.Random
        // The current theme is rewritten unless this run deliberately reused an existing one.
        if (shouldPersistCurrentTheme && (!useCurrentTheme || saved.currentTheme?.id != themeName)) {
          WallpaperHelper.storeWallpaper(saved.copy(currentTheme = theme))
        }
      } catch (e: Exception) {
        // Only errors while applying or saving the wallpaper mark the job as failed.
        return@withContext Result.failure()
      }

      bitmap.recycle()
      Result.success()
    }
  }

  companion object {
    fun chooseThemeName(wallpaper: Wallpaper, useCurrentTheme: Boolean): String {
      val selection = wallpaper.wallpapers
      val themeNames = selection.selectionItems()
      if (themeNames.isEmpty()) {
        return ThemeCatalog.defaultTheme().id
      }
      if (selection is ThemeSelection.Single) {
        return selection.themeId
      }
      val current = wallpaper.currentTheme?.id
      if (useCurrentTheme && current != null && themeNames.contains(current)) {
        return current
      }
      // Pick a random theme, avoiding the current one when there is a choice.
      val next = if (current != null && themeNames.size > 1) {
        themeNames.filterNot { it == current }
      } else {
        themeNames
      }
      // Example: with names [A, B] and current A, the only candidate is B. With the single name
      // [A], A can be picked again.
      return next.randomOrNull() ?: themeNames.first()
    }
  }
}

/*
 * Background job that draws an optional quote over a chosen theme and sets the result as the
 * device wallpaper. doWork reads the saved wallpaper settings and asks chooseThemeName for a
 * theme. It downloads and loads that theme, falling back to the default motivation theme. It then
 * renders a screen-sized bitmap and applies it. For Category and Multiple selections it also
 * records the theme it used, so the next run can avoid it or reuse it.
 */
package com.velmerel.view.wallpaper.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.themes.ThemesRepository
import app.thememodel.ThemeSelection
import app.thememodel.themeNames
import app.util.getScreenSize
import com.velmerel.managers.AppContext
import com.velmerel.managers.GameArtStyle
import com.velmerel.model.Wallpaper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WallpaperUpdateWorker(context: Context, params: WorkerParameters) :
  CoroutineWorker(context, params) {
  private val themesRepository = AppContext.providers[ThemesRepository::class]?.value as ThemesRepository
  override suspend fun doWork(): Result {
    return withContext(Dispatchers.IO) {
      val saved = GameArtStyle.getSavedWallpaper()
        ?: return@withContext Result.success()
      // When true, the run keeps the theme recorded as current, as long as that theme is still in
      // the selection.
      val useCurrentTheme = inputData.getBoolean("use_current_theme", false)
      val themeName = chooseThemeName(saved, useCurrentTheme)
      themesRepository.downloadTheme(themeName)
      val theme = themesRepository.findTheme(themeName)
        ?: app.themes.DefaultThemes.getDefaultMotivation()

      val size = applicationContext.getScreenSize()
      val quote = if (saved.includeQuote) GameArtStyle.pickQuote(saved.topics) else null
      val bitmapResult = GameArtStyle.renderQuoteBitmap(theme, size.width, size.height, quote)
      // A failed render still ends the job with success, so WorkManager does not retry it.
      val bitmap = bitmapResult.getOrNull()
        ?: return@withContext Result.success()

      try {
        GameArtStyle.setWallpaperBitmap(bitmap, saved.type)
        val shouldPersistCurrentTheme = saved.wallpapers is ThemeSelection.Category ||
          saved.wallpapers is ThemeSelection.Multiple
        // The current theme is rewritten unless this run deliberately reused an existing one.
        if (shouldPersistCurrentTheme && (!useCurrentTheme || saved.currentTheme == null)) {
          GameArtStyle.saveWallpaper(saved.copy(currentTheme = theme))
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
      val themeNames = selection.themeNames()
      if (themeNames.isEmpty()) {
        return app.themes.DefaultThemes.getDefaultMotivation().name
      }
      if (selection is ThemeSelection.Single) {
        return selection.themeName
      }
      val current = wallpaper.currentTheme?.name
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

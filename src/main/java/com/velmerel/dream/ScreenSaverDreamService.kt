/*
 * The app's screen saver (the dream the system's screen saver settings list): the saved screen
 * saver's themes, each with a quote of its topics when it includes one, drawn as the quote
 * wallpaper is drawn, a new one at each refresh time. ScreenSaverDownloadWorker pre-fetches the
 * selection's themes for it.
 */
package com.velmerel.dream

import android.service.dreams.DreamService
import android.widget.ImageView
import app.common.util.getScreenSize
import app.content.toMillis
import com.velmerel.managers.ScreenSaverManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.WallpaperHelper
import com.velmerel.model.ScreenSaver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import theme.selectionItems

class ScreenSaverDreamService : DreamService() {
    private val scope = MainScope()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val saver = ScreenSaverManager.loadSaver() ?: ScreenSaver()
        isScreenBright = saver.fullBrightness
        val image = ImageView(this).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        setContentView(image)
        val themesRepository = ServiceLocator.getThemesRepository()
        scope.launch {
            while (true) {
                val size = getScreenSize()
                // Mix and Random show one of their themes at a time, picked anew at each refresh.
                val (theme, quote) = withContext(Dispatchers.IO) {
                    val themeId = saver.wallpapers.selectionItems().randomOrNull()
                    (themeId?.let { themesRepository.getThemeAsset(it) } ?: saver.screenSaverPreview) to
                        (if (saver.includeQuote) WallpaperHelper.selectQuote(saver.topics) else null)
                }
                WallpaperHelper.createWallpaperBitmap(theme, size.width, size.height, quote).getOrNull()?.let {
                    image.setImageBitmap(it)
                    image.contentDescription = quote?.quote
                }
                delay(toMillis(saver.refreshTime))
            }
        }
    }

    override fun onDetachedFromWindow() {
        scope.cancel()
        super.onDetachedFromWindow()
    }
}

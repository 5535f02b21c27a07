/*
 * Glide model loader that maps a ThemeDetail to an image file on disk and streams it through
 * Glide's File loader. buildLoadData looks up the theme's file set by id through ThemePaths, then
 * picks one file from that set based on backgroundType.
 */
package com.velmerel.themes.glide

import android.content.Context
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoader.LoadData
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.velmerel.managers.ThemePaths
import theme.ThemeDetail
import java.io.File
import java.io.InputStream

class MediaThumbnailLoader(private val context: Context, private val fileLoader: ModelLoader<File, InputStream?>) :
    ModelLoader<ThemeDetail, InputStream?> {
    /**
     * Keeps the context for ThemePaths lookups and takes the File loader from Glide's
     * MultiModelLoaderFactory.
     */
    class MediaThumbnailLoaderFactory(private val applicationContext: Context) : ModelLoaderFactory<ThemeDetail, InputStream?> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<ThemeDetail, InputStream?> {
            return MediaThumbnailLoader(applicationContext, multiFactory.build(File::class.java, InputStream::class.java))
        }

        override fun teardown() {}
    }

    /**
     * Every ThemeDetail is accepted, so one whose chosen file is missing only fails later, in
     * buildLoadData.
     */
    override fun handles(model: ThemeDetail): Boolean {
        return true
    }

    override fun buildLoadData(model: ThemeDetail, width: Int, height: Int, options: Options): LoadData<InputStream?>? {
        // The lookup runs on every buildLoadData call, keyed by model.id. The match on "video" is
        // exact, so a backgroundType of "Video" takes the backgroundFile path.
        val themeFileSet = ThemePaths.loadThemeDetails(context, model.id)
        // Video themes read their frame and all others their main picture (backgroundFile).
        // When the chosen file is null this returns null, so Glide gets no data.
        return fileLoader.buildLoadData((if (model.backgroundType == "video") themeFileSet.frame else themeFileSet.backgroundFile) ?: return null, width, height, options)
    }
}

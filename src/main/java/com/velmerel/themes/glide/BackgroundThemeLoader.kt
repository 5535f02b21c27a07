/*
 * Glide model loader that turns a BackgroundTheme into an image stream. Its nested factory
 * supplies a BackgroundSource plus Glide's own loaders for File, Int resource IDs and Uri.
 * buildLoadData asks the source to resolve the theme to a ThemeSource and hands the inner value to
 * the loader for that kind. This class does no fetching or decoding itself; it only routes each
 * model to a loader Glide already has.
 */
package com.velmerel.themes.glide

import android.content.Context
import android.net.Uri
import android.util.Log
import app.background.source.BackgroundSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoader.LoadData
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.velmerel.model.BackgroundTheme
import app.themes2.ThemeSource
import java.io.File
import java.io.InputStream

class BackgroundThemeLoader(private val backgroundMediator: BackgroundSource, private val fileLoader: ModelLoader<File, InputStream?>, private val resourceLoader: ModelLoader<Int, InputStream?>, private val urlLoader: ModelLoader<Uri, InputStream?>) :
    ModelLoader<BackgroundTheme, InputStream?> {
    /**
     * On each build call, this creates a fresh BackgroundSource from the stored context and asks
     * Glide's MultiModelLoaderFactory for the three inner loaders.
     */
    class BackgroundThemeLoaderFactory(private val applicationContext: Context) : ModelLoaderFactory<BackgroundTheme, InputStream?> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<BackgroundTheme, InputStream?> {
            return BackgroundThemeLoader(BackgroundSource.createSources(applicationContext), multiFactory.build(File::class.java, InputStream::class.java), multiFactory.build(Int::class.java, InputStream::class.java), multiFactory.build(Uri::class.java, InputStream::class.java))
        }

        /**
         * The factory holds nothing that needs releasing, so teardown does nothing.
         */
        override fun teardown() {}
    }

    /**
     * Accepting every theme sends every BackgroundTheme request to buildLoadData, which returns
     * null for themes it can't resolve.
     */
    override fun handles(model: BackgroundTheme): Boolean {
        return true
    }

    override fun buildLoadData(model: BackgroundTheme, width: Int, height: Int, options: Options): LoadData<InputStream?>? {
        val src = backgroundMediator.resolve(model)
        Log.d("BackgroundThemeLoader", "buildLoadData: $src")
        // The when covers each ThemeSource case; a URL string is parsed into a Uri first, and
        // UnavailableSource yields null, so Glide gets no data for that model.
        return when (src) {
            is ThemeSource.FileSource -> fileLoader.buildLoadData(src.file, width, height, options)
            is ThemeSource.ResourceSource -> resourceLoader.buildLoadData(src.resId, width, height, options)
            is ThemeSource.Url -> urlLoader.buildLoadData(Uri.parse(src.url), width, height, options)
            ThemeSource.UnavailableSource -> null
        }
    }

    companion object
}

/*
 * Glide model loader registered for StoryCover models. Its factory assembles the same
 * collaborators as the background theme loader: a BackgroundSource created from the stored
 * context, plus Glide's File, Int and Uri loaders taken from the MultiModelLoaderFactory that
 * Glide passes to build.
 */
package com.velmerel.themes.glide

import android.content.Context
import android.net.Uri
import app.background.source.BackgroundSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoader.LoadData
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import story.StoryCover
import java.io.File
import java.io.InputStream

class StoryCoverLoader(private val backgroundMediator: BackgroundSource, private val fileLoader: ModelLoader<File, InputStream?>, private val resourceLoader: ModelLoader<Int, InputStream?>, private val urlLoader: ModelLoader<Uri, InputStream?>) :
    ModelLoader<StoryCover, InputStream?> {
    /**
     * Each build call creates a new BackgroundSource and asks Glide for the three inner loaders.
     */
    class StoryCoverLoaderFactory(private val applicationContext: Context) : ModelLoaderFactory<StoryCover, InputStream?> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<StoryCover, InputStream?> {
            return StoryCoverLoader(BackgroundSource.createSources(applicationContext), multiFactory.build(File::class.java, InputStream::class.java), multiFactory.build(Int::class.java, InputStream::class.java), multiFactory.build(Uri::class.java, InputStream::class.java))
        }

        /**
         * The factory holds nothing that needs releasing, so teardown does nothing.
         */
        override fun teardown() {}
    }

    /**
     * Every StoryCover is accepted, so Glide sends each one on to buildLoadData.
     */
    override fun handles(model: StoryCover): Boolean {
        return true
    }

    override fun buildLoadData(model: StoryCover, width: Int, height: Int, options: Options): LoadData<InputStream?>? {
        throw NullPointerException()
    }
}

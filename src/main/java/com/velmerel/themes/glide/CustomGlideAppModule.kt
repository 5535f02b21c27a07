/*
 * Glide app module that adds three custom model loaders, so StoryCover, BackgroundTheme and
 * ThemeDetail values can be loaded as InputStreams. The base registration runs first.
 */
package com.velmerel.themes.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule
import com.velmerel.model.BackgroundTheme
import story.StoryCover
import theme.ThemeDetail
import java.io.InputStream

@GlideModule
class CustomGlideAppModule : AppGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)
        // append adds each loader after any already registered for the same model type. Each
        // factory keeps the context passed here and builds its loader when Glide asks for one.
        registry.append(StoryCover::class.java, InputStream::class.java, StoryCoverLoader.StoryCoverLoaderFactory(context))
        registry.append(BackgroundTheme::class.java, InputStream::class.java, BackgroundThemeLoader.BackgroundThemeLoaderFactory(context))
        registry.append(ThemeDetail::class.java, InputStream::class.java, MediaThumbnailLoader.MediaThumbnailLoaderFactory(context))
    }
}

/*
 * Hooks into Glide setup by overriding a: it calls the parent's a first, then passes the registry
 * two loader factories built with the context, one for theme image models and one for background
 * themes, each paired with InputStream.
 */
package com.velmerel.themes

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.velmerel.model.BackgroundTheme
import imaging.ThemeImageModel
import java.io.InputStream

class CustomGlideAppModule : W4.a_2() {
    override fun a(context: Context, glide: Glide, registry: Registry) {
        super.a(context, glide, registry)
        registry.d(ThemeImageModel::class.java, InputStream::class.java, ThemeImageModelLoader.Factory(context))
        registry.d(BackgroundTheme::class.java, InputStream::class.java, BackgroundThemeModelLoader.Factory(context))
    }
}

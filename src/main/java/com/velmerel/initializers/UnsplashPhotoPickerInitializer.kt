/*
 * Configures the Unsplash photo picker with access and secret keys read from string resources, and
 * leaves it disabled. Having no dependencies, it can run before the other initializers.
 */
package com.velmerel.initializers

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import com.unsplash.pickerandroid.photopicker.UnsplashPhotoPicker
import app.res.StringIds

class UnsplashPhotoPickerInitializer : Initializer<UnsplashPhotoPicker> {
    
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return ArrayList()
    }
    
    override fun create(context: Context): UnsplashPhotoPicker {
        UnsplashPhotoPicker.setEnabled(false)
        UnsplashPhotoPicker.initialize(
            context as Application,
            context.getString(StringIds.unsplash_access_key),
            context.getString(StringIds.unsplash_secret_key)
        )
        return UnsplashPhotoPicker
    }
}

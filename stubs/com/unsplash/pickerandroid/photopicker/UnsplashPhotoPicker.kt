// Stand-in for the Unsplash photo picker library (not served): its entry object, which the app's
// start-up initializer switches off and hands the access keys; nothing here reaches Unsplash.
package com.unsplash.pickerandroid.photopicker

import android.app.Application

object UnsplashPhotoPicker {
    private var enabled = true

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun initialize(application: Application, accessKey: String, secretKey: String) {
    }
}

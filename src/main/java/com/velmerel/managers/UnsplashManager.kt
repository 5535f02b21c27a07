package com.velmerel.managers

import android.content.Intent
import androidx.core.content.IntentCompat
import app.editor.getPhotoUrls
import com.unsplash.pickerandroid.photopicker.data.UnsplashPhoto

object UnsplashManager {
    /**
     * The address of the first photo the Unsplash picker returned under "EXTRA_PHOTOS", at the
     * largest size it has; a failure when there is none.
     */
    fun photoUrlFrom(data: Intent?): Result<String> = runCatching {
        val photos = requireNotNull(
            data?.let { IntentCompat.getParcelableArrayListExtra(it, "EXTRA_PHOTOS", UnsplashPhoto::class.java) }
        )
        photos.first().getPhotoUrls().first()
    }
}

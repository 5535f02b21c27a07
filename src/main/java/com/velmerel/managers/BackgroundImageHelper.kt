/*
 * Finds a theme's background image file on disk and takes the first photo URL from an intent that
 * carries picked Unsplash photos.
 */
package com.velmerel.managers

import android.content.Intent
import com.velmerel.model.BackgroundTheme
import com.unsplash.pickerandroid.photopicker.data.UnsplashPhoto
import androidx.core.os.BundleCompat
import app.editor.getPhotoUrls
import java.io.File

object BackgroundImageHelper {

    fun findBackgroundImage(theme: BackgroundTheme?, customBg: Boolean): File {
        val bgFilename = if (customBg) {
            "Edited.jpg"
        } else {
            "Original.jpg"
        }
        val bgFolder = File(theme?.value)

        // A directory theme is searched for a file whose name contains the chosen filename, and a
        // directory with no match throws; any other path is returned as it is.
        return if (bgFolder.isDirectory) {
            (bgFolder.listFiles() ?: emptyArray()).find { it.name.contains(bgFilename) }!!
        } else {
            bgFolder
        }
    }

    fun extractSharedPhotoUrl(intent: Intent?): Result<String> {
        requireNotNull(intent)
        val sharedPhoto = intent.extras?.let { BundleCompat.getParcelableArrayList(it, "EXTRA_PHOTOS", UnsplashPhoto::class.java) }
            ?.firstOrNull()

        // Returns a failure wrapping BillingException when the intent has no extras, no photos or
        // no URLs.
        val photoUrl = sharedPhoto?.let { it.getPhotoUrls() }?.firstOrNull()
            ?: return Result.failure(BillingException())
        return Result.success(photoUrl)
    }

}

package com.velmerel.managers

import android.content.Intent
import a4.getParcelableList
import com.velmerel.model.BackgroundTheme
import com.unsplash.pickerandroid.photopicker.data.UnsplashPhoto
import java.io.File
import wq.toUrls

/**
 * The File/URL side of theme imagery.
 */
object ThemeImageHelper {

    /**
     * Resolve the image file for a theme. When the theme value is a *directory*, the file whose
     * name starts with "Edited.jpg" or "Original.jpg" is returned; otherwise the value itself.
     */
    fun getThemeImageFile(theme: BackgroundTheme?, isEditedImage: Boolean): File {
        // Prefix match, so a name such as "Edited.jpg.bak" also qualifies.
        val suffix = if (isEditedImage) "Edited.jpg" else "Original.jpg"
        val item = File(theme?.value.orEmpty())
        return if (item.isDirectory) {
            // Throws when the directory holds no matching file, including when listing it fails.
            item.listFiles().orEmpty().firstOrNull { it.name.startsWith(suffix) }!!
        } else {
            item
        }
    }

    /**
     * The single picked-photo URL carried on an Unsplash picker result `Intent`. Returns `failure`
     * when no photo URL is present.
     */
    fun getSharedPhotoUrl(intent: Intent?): Result<String> {
        // A null intent throws IllegalArgumentException; missing extras give an empty list and so
        // a failure.
        val photos = requireNotNull(intent).extras?.getParcelableList(
            "EXTRA_PHOTOS",
            UnsplashPhoto::class.java,
        ).orEmpty()
        // Only the first photo and its first URL are used.
        return photos.firstOrNull()?.toUrls()?.firstOrNull()
            ?.let { Result.success(it) }
            ?: Result.failure(RoomTheme())
    }
}

/*
 * Turns a ShareMedia into what sharing needs: MediaStore column values for a new image or video
 * entry, and a FileProvider content URI for the media's file. Images are first written out as JPEG
 * to a temporary file, while videos reuse the file they already carry.
 */
package app.sharing

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import app.common.util.saveJpeg
import com.velmerel.managers.ShareFiles

fun ShareMedia.toContentValues(): ContentValues {
    val values = ContentValues()
    // DATE_ADDED is in seconds, so 12,345 ms becomes 12, while DATE_TAKEN below stays in
    // milliseconds.
    values.put(
        MediaStore.Images.ImageColumns.DATE_ADDED,
        System.currentTimeMillis() / 1000
    )
    values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis())

    when (this) {
        is ShareMedia.ImageMedia -> {
            // The name comes from the clock, for example 1234.jpg, and is used for both title and
            // display name.
            val fileName = "${System.currentTimeMillis()}.jpg"
            values.put(MediaStore.Images.Media.TITLE, fileName)
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg")
        }
        is ShareMedia.VideoMedia -> {
            val fileName = "${System.currentTimeMillis()}.mp4"
            values.put(MediaStore.Video.Media.TITLE, fileName)
            values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName)
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
        }
    }
    return values
}

fun ShareMedia.toContentUri(context: Context): Uri {
    val file = when (this) {
        is ShareMedia.ImageMedia -> {
            val imageFile = ShareFiles.createTempImageFile(context)
            bitmap.saveJpeg(imageFile)
            imageFile
        }
        is ShareMedia.VideoMedia -> file
    }
    // The authority must match a FileProvider the app declares, and the file must sit under that
    // provider's configured paths.
    return FileProvider.getUriForFile(context, "com.velmerel.motivation.provider", file)
}

package utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File

object ImageUtils {
    /** Copies the image at [uri] into the app's cache and gives the copy's path; throws if it can't be read. */
    fun copyToCache(context: Context, uri: Uri): String {
        val file = File.createTempFile("picked", null, context.cacheDir)
        requireNotNull(context.contentResolver.openInputStream(uri)).use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        return file.absolutePath
    }

    /** The image stored at [path], or null when it can't be decoded. */
    fun decodeBitmap(path: String): Bitmap? = BitmapFactory.decodeFile(path)
}

/*
 * Writes images and videos into the shared MediaStore collections, plus a few small unrelated
 * helpers. Each save first inserts a row to get a content Uri, then writes bytes through an output
 * stream opened on that Uri. insertMedia reports the outcome as a Result. saveBitmap and saveVideo
 * delete the inserted row when there is nothing to write or the write fails, and log the error to
 * analytics.
 */
package app.common.util

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.provider.MediaStore.Images
import android.provider.MediaStore.Video
import android.util.Base64
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.velmerel.managers.Analytics
import app.sharing.ShareMedia
import app.sharing.toContentValues
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream
import java.security.SecureRandom

object MediaSaver {

    /**
     * Expects the query to return at least one row; the !! makes a null cursor throw.
     */
    private fun getFilePath(resolver: ContentResolver, uri: Uri): String {
        return resolver.query(uri, null, null, null, null)!!.use { cursor ->
            cursor.moveToFirst()
            cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))
        }
    }

    fun createRandomToken() : String{
        val random = SecureRandom()
        val bytes = ByteArray(32)
        random.nextBytes(bytes)
        // The 32 random bytes encode to 43 Base64 characters with no padding or line breaks.
        return Base64.encodeToString(bytes, Base64.NO_PADDING or Base64.NO_WRAP)
    }

    fun hideKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** The same as insertMedia, under the name the advent day screen calls. */
    fun saveImage(context: Context, media: ShareMedia): Result<Uri> = insertMedia(context, media)

    /**
     * A null insert result, a null stream or a write error each turn into Result.failure, because
     * both steps run inside runCatching and mapCatching.
     */
    fun insertMedia(context: Context, media: ShareMedia): Result<Uri> {
        val values = media.toContentValues()
        val collection =
            when (media) {
                is ShareMedia.ImageMedia ->
                    Images.Media.EXTERNAL_CONTENT_URI
                is ShareMedia.VideoMedia -> Video.Media.EXTERNAL_CONTENT_URI
            }

        val resolver = context.contentResolver

        return runCatching { resolver.insert(collection, values)!! }
            .mapCatching { uri ->
                resolver.openOutputStream(uri)!!.use { stream ->
                    when (media) {
                        is ShareMedia.ImageMedia ->
                            media.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                        is ShareMedia.VideoMedia -> stream.write(media.file.readBytes())
                    }
                }
                uri
            }
    }

    /**
     * Returns the file path of the saved PNG, or null when the bitmap is null or a step fails; in
     * both cases a row that was already inserted is deleted first.
     */
    fun saveBitmap(cr: ContentResolver, bitmap: Bitmap?, title: String?, description: String?):String? {
        val values = ContentValues()
        values.put(Images.Media.TITLE, title)
        values.put(Images.Media.DISPLAY_NAME, title)
        values.put(Images.Media.DESCRIPTION, description)
        values.put(Images.Media.MIME_TYPE, "image/png")
        // DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds, hence the division on
        // the first only.
        values.put(Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
        values.put(Images.Media.DATE_TAKEN, System.currentTimeMillis())

        var url:Uri? = null

        try{
            url = cr.insert(Images.Media.EXTERNAL_CONTENT_URI, values)

            if (bitmap != null) {
                cr.openOutputStream(url!!)!!.use {
                    // PNG is lossless and ignores the quality value.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, it)
                }
            } else {
                cr.delete(url!!, null, null)
                url = null
            }
        }catch (e: Exception){
            Analytics.registerAction("Save image error", hashMapOf())
            // url is non-null only if the insert succeeded, so only a row that exists is deleted.
            if (url != null)
            {
                cr.delete(url, null, null)
                url = null
            }
        }
        // getFilePath runs outside the try, so its errors reach the caller.
        return if (url != null) getFilePath(cr, url) else null
    }

    /**
     * Copies the file into a new video row in 1024-byte chunks; a missing file or a copy error
     * deletes the row, and both streams are closed in finally, with close errors recorded instead
     * of thrown.
     */
    fun saveVideo(cr: ContentResolver, videoFile: File, title: String?) {
        val values = ContentValues()
        values.put(Video.Media.TITLE, title)
        values.put(Video.Media.DISPLAY_NAME, title)
        values.put(Video.Media.MIME_TYPE, "video/mp4")
        values.put(Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
        values.put(Video.Media.DATE_TAKEN, System.currentTimeMillis())

        val url = cr.insert(Video.Media.EXTERNAL_CONTENT_URI, values)

        var outputStream: OutputStream ? =null
        var inputStream: FileInputStream ?=null

        try{
            if (!videoFile.exists()){
                // If insert returned null, this !! throws inside the try, and the catch skips the
                // delete.
                cr.delete(url!!, null, null)
                return
            }

            outputStream = cr.openOutputStream(url!!)
            inputStream = videoFile.inputStream()
            val buf = ByteArray(1024)
            var len: Int
            // read returns -1 at end of file, which ends the loop; each chunk is flushed once it
            // is written.
            while ((inputStream.read(buf).also { len = it }) > 0) {
                outputStream!!.write(buf, 0, len)
                outputStream.flush()
            }

        }catch (e: Exception){
            Analytics.registerAction("Save image error", hashMapOf())
            if (url != null)
            {
                cr.delete(url, null, null)
            }
        }finally {
            if (outputStream!=null){
                try {
                    outputStream.close()
                }catch (e: IOException) {
                    e.recordException(hashMapOf())
                }
            }

            if (inputStream!=null){
                try {
                    inputStream.close()
                }catch (e: IOException) {
                    e.recordException(hashMapOf())
                }
            }
        }
    }
}

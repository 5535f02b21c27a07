/*
 * Shareable media is either an in-memory bitmap image or an existing MP4 video file.
 */
package app.sharing

import android.graphics.Bitmap
import java.io.File

sealed class ShareMedia(private val mimeType: String) {
    class ImageMedia(val bitmap: Bitmap) : ShareMedia("image/jpeg")
    class VideoMedia(val file: File) : ShareMedia("video/mp4")
}

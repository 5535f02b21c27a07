package share

import android.graphics.Bitmap
import java.io.File

/**
 * What a share hands on: the rendered image, or a file written from it (Instagram Reels takes a file).
 */
sealed class ShareableResource {
    data class BitmapResource(val bitmap: Bitmap) : ShareableResource()

    data class FileResource(val file: File) : ShareableResource()
}

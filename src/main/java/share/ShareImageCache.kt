package share

import android.content.Context
import android.graphics.Bitmap
import app.common.util.saveJpeg
import com.velmerel.managers.ShareFiles
import java.io.File

/** Writes share images to the app's cache, where FileProvider can hand them to other apps. */
object ShareImageCache {
    fun saveBitmapToCache(context: Context, bitmap: Bitmap): Result<File> = runCatching {
        ShareFiles.createTempImageFile(context).also { bitmap.saveJpeg(it) }
    }
}

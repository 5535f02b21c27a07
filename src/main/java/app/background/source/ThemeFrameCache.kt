/*
 * Looks up a video's frame in three tiers, first in memory, then on disk, then by extracting it,
 * and stores whatever it finds back into the in-memory map. Disk and extraction work runs on
 * Dispatchers.IO, so callers need a coroutine but not a background thread of their own.
 */
package app.background.source

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import androidx.collection.LruCache
import app.common.util.sha256Hex
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Caches the first frame of a video as a WebP file under files/themes/frames,
 * named after a hash of the video path.
 */
class ThemeFrameCache(private val context: Context) {
    companion object {
        const val CACHE_SIZE = 8
    }

    private val cache = LruCache<String, File>(100)

    private fun createFramesDirectory(): File {
        return File(context.filesDir, "themes/frames").also(File::mkdir)
    }

    private fun hashFileName(fileName: String): String {
        return "${fileName.sha256Hex()}.webp"
    }

    suspend fun getFrame(path: String): File? {
        // Null results are not stored, so a failed extraction is tried again on the next call for
        // that path.
        return (cache.get(path) ?: loadCachedFrame(path) ?: extractFrame(path))?.also {
            cache.put(path, it)
        }
    }

    private suspend fun loadCachedFrame(path: String): File? {
        return withContext(Dispatchers.IO) {
            val file = File(createFramesDirectory(), hashFileName(path))
            if (file.exists()) file else null
        }
    }

    private suspend fun extractFrame(path: String): File? {
        return withContext(Dispatchers.IO) {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(path)
                // OPTION_CLOSEST_SYNC returns the sync frame nearest time zero; a null bitmap
                // makes the whole result null and writes no file.
                retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)?.let {
                    val file = File(createFramesDirectory(), hashFileName(path))
                    file.outputStream().use { output ->
                        it.compress(Bitmap.CompressFormat.WEBP, 100, output)
                    }
                    file
                }
            } catch (exception: Exception) {
                null
            } finally {
                // Release is wrapped so that its own failure cannot replace the result.
                runCatching { retriever.release() }
            }
        }
    }
}

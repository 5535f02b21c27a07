/*
 * Caches update configuration as JSON in a file at cachePath under the app's files directory.
 * Reads run on the caller's thread, while writes switch to the IO dispatcher.
 */
package inappupdate

import android.content.Context
import app.common.util.recordException
import app.serialization.getDefaultJson
import com.velmerel.model.InAppUpdateJson
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

internal class DiskAppUpdatesDatasource(
    private val cachePath: String,
    private val context: Context,
) {

    private fun cacheFile(): File {
        return File(context.filesDir, cachePath)
    }

    fun readCachedUpdate(): InAppUpdateJson? =
        cacheFile()
            .takeIf { it.exists() }
            ?.let {
                try {
                    val fileContents = it.readBytes().decodeToString()
                    getDefaultJson().decodeFromString<InAppUpdateJson>(fileContents)
                } catch (e: Exception) {
                    // Unreadable or undecodable contents are recorded and treated as having no
                    // cache.
                    e.recordException()
                    null
                }
            }

    suspend fun writeCachedUpdate(json: InAppUpdateJson) = withContext(Dispatchers.IO) {
        // Creates only the immediate parent directory and ignores the result.
        cacheFile().parentFile?.mkdir()

        // Opening the stream truncates any earlier cache before the new JSON is written as UTF-8.
        FileOutputStream(cacheFile()).use {
            val cachedJson = getDefaultJson().encodeToString(json).toByteArray(Charsets.UTF_8)
            it.write(cachedJson)
        }
    }
}

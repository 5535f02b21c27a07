/*
 * Caches the in-app update policy as a JSON file at cachePath under the app's private files
 * directory. readCache returns null when the file is absent or cannot be decoded, and writeCache
 * replaces the file's contents on the IO dispatcher.
 */
package app.inappupdate

import android.content.Context
import com.velmerel.model.InAppUpdateJson
import java.io.File
import java.io.FileOutputStream
import app.json.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util.Logger2

class InAppUpdateAssetSource(
    private val cachePath: String,
    private val context: Context
) {
    /**
     * Rebuilt on every access from context.filesDir.
     */
    private val cacheFile: File
        get() = File(context.filesDir, cachePath)

    fun readCache(): InAppUpdateJson? {
        if (!cacheFile.exists()) return null
        return try {
            JsonUtils.getDefaultJson()
                .decodeFromString(InAppUpdateJson.serializer(), cacheFile.readBytes().decodeToString())
        } catch (e: Exception) {
            Logger2.error(e)
            null
        }
    }

    suspend fun writeCache(value: InAppUpdateJson) {
        withContext(Dispatchers.IO) {
            // Creates only the immediate parent directory, so cachePath should be at most one
            // level deep.
            cacheFile.parentFile?.mkdir()
            // FileOutputStream truncates any previous cache before writing.
            FileOutputStream(cacheFile).use { output ->
                val bytes = JsonUtils.getDefaultJson()
                    .encodeToString(InAppUpdateJson.serializer(), value)
                    .toByteArray()
                output.write(bytes)
            }
        }
    }
}

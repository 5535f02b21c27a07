/*
 * Stores the interruptions JSON as a file under the app's files directory at cachePath.
 * saveInterruptions encodes and writes it on the IO dispatcher, and loadInterruptions reads it
 * back and maps its entries to Interruption values, returning an empty list on any failure.
 */
package app.interruptions

import app.common.util.recordException
import app.interruption.Interruption
import app.interruption.toInterruption
import app.serialization.getDefaultJson
import android.content.Context
import com.velmerel.interruptions.model.InterruptionsJson
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DiskInterruptionsDatasource(
    private val cachePath: String,
    private val context: Context
) {

    private fun resolveCacheFile(): File = File(context.filesDir, cachePath)

    fun loadInterruptions(): List<Interruption> {
        // An absent file gives an empty list without recording an exception.
        if (!resolveCacheFile().exists()) {
            return emptyList()
        }

        return try {
            val jsonString = resolveCacheFile().readBytes().decodeToString()
            val json = getDefaultJson().decodeFromString(InterruptionsJson.serializer(), jsonString)
            json.appInterruptions.mapNotNull { it.toInterruption() }
        } catch (e: Exception) {
            e.recordException()
            emptyList()
        }
    }

    suspend fun saveInterruptions(json: InterruptionsJson) {
        withContext(Dispatchers.IO) {
            // mkdir creates only the immediate parent, so any higher directories in cachePath must
            // already exist.
            resolveCacheFile().parentFile?.mkdir()
            // Opening the stream without append replaces the earlier cache contents.
            FileOutputStream(resolveCacheFile()).use { output ->
                val rawJson = getDefaultJson().encodeToString(InterruptionsJson.serializer(), json)
                output.write(rawJson.toByteArray())
            }
        }
    }
}

/*
 * Caches the onboarding config as JSON in a file at cachePath under the app's files directory.
 * saveOnboarding encodes the config and overwrites that file on the IO dispatcher.
 * loadCachedOnboarding reads the file back on the caller's thread and returns its screens. It
 * gives an empty list when the file is absent, or when reading or decoding fails, in which case
 * the exception is recorded first.
 */
package app.onboarding.data

import android.content.Context
import app.content.screens
import app.common.util.recordException
import app.serialization.getDefaultJson
import com.velmerel.model.OnboardingJson
import com.velmerel.model.Screen
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DiskOnboardingDatasource(
    private val cachePath: String,
    private val context: Context
) {
    private fun getCacheFile(): File {
        return File(context.filesDir, cachePath)
    }

    fun loadCachedOnboarding(): List<Screen> {
        if (!getCacheFile().exists()) return emptyList()

        return try {
            val inputStream = getCacheFile().readBytes()
            val data = inputStream.decodeToString()
            val json = getDefaultJson().decodeFromString<OnboardingJson>(data)
            json.screens
        } catch (ex: Exception) {
            ex.recordException()
            emptyList()
        }
    }

    suspend fun saveOnboarding(json: OnboardingJson) {
        withContext(Dispatchers.IO) {
            val file = getCacheFile()
            // mkdir creates only the last folder level and its result is ignored; if the parent
            // still doesn't exist, FileOutputStream throws to the caller.
            file.parentFile?.mkdir()
            FileOutputStream(file).use {
                val data = getDefaultJson().encodeToString(json).toByteArray()
                it.write(data)
            }
        }
    }
}

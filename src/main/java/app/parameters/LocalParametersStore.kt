/*
 * Persists RemoteParameters as JSON in a file under the app's files directory. load gives
 * RemoteParameters.Empty when the file is missing or fails to read or decode. save creates any
 * missing parent directories before writing, and only logs write failures.
 */
package app.parameters

import android.content.Context
import app.common.util.logFailure
import app.serialization.getDefaultJson
import com.velmerel.abtest.parameters.RemoteParameters
import com.velmerel.managers.ServiceLocator
import java.io.File

class LocalParametersStore(
    private val context: Context = ServiceLocator.context,
    private val path: String = "ab/parameters.json",
) {
    fun load(): RemoteParameters {
        val file = File(context.filesDir, path)
        return if (file.exists()) {
            runCatching {
                val text = file.readText()
                getDefaultJson().decodeFromString(RemoteParameters.serializer(), text)
            }.logFailure()
                .getOrElse { RemoteParameters.Empty }
        } else RemoteParameters.Empty
    }

    fun save(parameters: RemoteParameters) {
        val file = File(context.filesDir, path)
        // The default path sits in a subdirectory, and the writer would fail if that directory did
        // not exist yet.
        file.parentFile?.let { dir ->
            if (!dir.exists()) dir.mkdirs()
        }
        // Failures are swallowed here, so a caller cannot tell whether the save succeeded.
        runCatching {
            file.bufferedWriter().use { writer ->
                writer.write(getDefaultJson().encodeToString(RemoteParameters.serializer(), parameters))
            }
        }.logFailure()
    }
}

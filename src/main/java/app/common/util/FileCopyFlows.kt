package app.common.util

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.io.File
import java.io.InputStream

/**
 * Copies a download into its file while telling how far it has gone.
 */
object FileCopyFlows {
    /**
     * Copies the whole stream into file (making its folders first) and closes both; emits the
     * number of bytes written so far after each block.
     */
    fun copyWithProgress(file: File, input: InputStream): Flow<Number> = flow {
        file.parentFile?.mkdirs()
        input.use { source ->
            file.outputStream().use { output ->
                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                var copied = 0L
                while (true) {
                    val read = source.read(buffer)
                    if (read < 0) break
                    output.write(buffer, 0, read)
                    copied += read
                    emit(copied)
                }
            }
        }
    }
}

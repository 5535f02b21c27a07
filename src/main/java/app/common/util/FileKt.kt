package app.common.util

import java.io.File
import java.io.InputStream
import java.io.OutputStream

/**
 * Copies the whole stream into file, making its folders first, and closes the stream.
 */
fun InputStream.copyToFile(file: File) {
    file.parentFile?.mkdirs()
    use { input -> file.outputStream().use { input.copyTo(it) } }
}

/**
 * Writes text as UTF-8 bytes.
 */
fun OutputStream.writeText(text: String) {
    write(text.toByteArray())
}

/**
 * The path to use as a directory: a plain file standing there is removed so the directory can be
 * made.
 */
fun File.asDirectory(): File = apply { if (isFile) delete() }

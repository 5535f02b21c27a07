/*
 * Small extensions: a null fallback, NaN to zero, Yes/No text, and creating a file's parent
 * directories.
 */
package app.common.util

import java.io.File

infix fun Any?.firstNonNull(other: Any?) = this ?: other
fun Double.nanToZero() = if (isNaN()) 0.0 else this
fun Boolean.toString(upperCase: Boolean = false) =
    (if (this) "Yes" else "No").let { if (upperCase) it.uppercase() else it }

fun File.firstParentFile() = apply { parentFile?.mkdirs() }

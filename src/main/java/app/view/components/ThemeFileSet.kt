package app.view.components

import java.io.File

/**
 * Every file may be null; cache and output default to null when omitted.
 */
class ThemeFileSet(
    val tempFile: File?,
    val backupFile: File?,
    val cacheFile: File? = null,
    val outputFile: File? = null
)

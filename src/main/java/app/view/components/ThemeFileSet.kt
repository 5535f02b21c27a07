package app.view.components

import java.io.File

/**
 * Every file may be null; frame and audio default to null when omitted.
 */
class ThemeFileSet(
    val mainFile: File?,
    val widgetOptimizedFile: File?,
    val frameFile: File? = null,
    val audioFile: File? = null
)

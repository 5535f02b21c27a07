package app.view.components

import java.io.File

/**
 * The files of a downloaded theme's folder, each null when the folder has none by that name.
 */
data class ThemeFiles(
    val main: File?,
    val widgetOptimized: File?,
    val frame: File?,
    val audio: File?
)
